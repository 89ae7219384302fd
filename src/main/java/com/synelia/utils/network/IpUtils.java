package com.synelia.utils.network;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.QueryBase;
import com.synelia.utils.general.StringUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IpUtils class defines some utility methods for IPv4 data type.
 * These methods can convert strings to longs, longs to strings, find the
 * network, create a host ip range, etc.
 */
public final class IpUtils {

  private static final Logger logger = LoggerFactory.getLogger( IpUtils.class );

  private IpUtils() { /* Not implemented */ }

  /**
   * Calculates the broadcast address based on the specified IP address and the subnet
   * mask using the &lt;IP Address&gt;|~&lt;Mask&gt; formula.
   *
   * @param ipAddress
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the
   *    range [0..255].
   * @param netMask
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the
   *    range [0..255].
   *
   * @return The network a specified IP address.
   */
  public static String calculateBroadcastAddress( String ipAddress, String netMask ) {
          Long    ip        = toLong( ipAddress ),
                  mask      = toLong( netMask ),
                  broadcast = ip != null && mask != null ?
                              ( (      ip.longValue() & mask.longValue()) |  // NetworkPart
                                ( (~mask.longValue()) & 0x00_FFFF_FFFFL  )  // HostPart
                              )
                              : null
                  ;
    return broadcast == null ? null : toDottedDecimal( broadcast.longValue() );
  }

  /**
   * Calculates the network of a IP address.
   *
   * @param ipAddress
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the
   *    range [0..255].
   * @param netMask
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the
   *    range [0..255].
   *
   * @return The network a specified IP address.
   */
  public static String calculateNetworkAddress( String ipAddress, String netMask ) {
          Long    ip   = toLong( ipAddress ),
                  mask = toLong( netMask );
    return ip != null && mask != null ? toDottedDecimal( ip.longValue() & mask.longValue() ) : null;
  }

  /**
   * Generates a list of IP This method helps to generate the list of IP addresses indicated by the specified
   * range. The ranges must be inclusive and the second parameter must be greater than the
   * first one.
   * For example: 10.8.0.10 - 10.8.0.14 generates [10.8.0.10, 10.8.0.11, 10.8.0.12, 10.8.0.13, 10.8.0.14].
   *
   * @param startIp
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the range [0..255].
   *
   * @param endIp
   *    Dotted decimal IP version v4 format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the range [0..255].
   *
   * @return Range of IP addresses.
   */
  public static String[] generateRangeArray( String startIp, String endIp ) {
    Long    startIpLong = toLong( startIp ),
            endIpLong   = toLong( endIp );
    // An invalid start or end gives null, not an empty array.
    if ( startIpLong == null || endIpLong == null )
      return null;
    long[] hostRangeLong = CollectionUtils.range( startIpLong, endIpLong );
    return toDottedDecimal( hostRangeLong );
  }

  /**
   * Generates a list of IP addresses in the specified inclusive range.
   *
   * @param startIp
   *    The first IP address of the range in dotted decimal format.
   * @param endIp
   *    The last IP address of the range in dotted decimal format.
   * @return Range of IP addresses, or null if either address is invalid.
   * @see #generateRangeArray(String, String)
   */
  public static List <String> generateRangeList( String startIp, String endIp ) {
    String[] array = generateRangeArray(startIp, endIp);
    // Arrays.asList returns a fixed-size list backed by the array; add and remove throw
    // UnsupportedOperationException.
    return array == null ? null : Arrays.asList( array );
  }

  /**
   * Converts a long value to an IP address.
   *
   * @param longIp
   *    A long unsigned (32-bit) value which represents an IP address.
   *
   * @return An IP address in dotted decimal format.
   */
  public static String toDottedDecimal( long longIp ) {
    long    a = ( longIp & 0xFF000000L ) >>  24,
            b = ( longIp & 0x00FF0000L ) >>  16,
            c = ( longIp & 0x0000FF00L ) >>  8,
            d = ( longIp & 0x000000FFL );
    return String.format( "%s.%s.%s.%s", a, b, c, d );
  }

  /**
   * Converts a set of long values to a set of IP addresses in dotted decimal format.
   *
   * @param longIpArray
   *    A collection of long values which represent IP addresses.
   *
   * @return Dotted decimal IP addresses.
   */
  public static String[] toDottedDecimal( long[] longIpArray ) {
    // Each long is boxed to Long for the callback and converted on its own.
    List<String> selected = Linq.select( longIpArray, new QueryBase <Long, String>() {
      public String select( Long item ) {
        return toDottedDecimal( item.longValue() );
      }
    });
    return selected.toArray( new String[selected.size()] );
  }

  /**
   * Converts a string which represents an IP address to a long.
   *
   * @param dottedDecimalIp
   *    An IP address in dotted decimal format. &lt;xxx.xxx.xxx.xxx&gt; where xxx is in the
   *    range [0..255].
   *
   * @return The same IP converted to a long. Invalid strings will be converted to null.
   */
  public static Long toLong( String dottedDecimalIp ) {
    if ( StringUtils.isBlank(dottedDecimalIp) )
      return null;
    String[]  decimalParts = StringUtils.split(dottedDecimalIp, ".");
    int       partsCount   = decimalParts.length;
    // Exactly four parts are required, so "10.8.0" and "10.8.0.1.2" give null.
    if( partsCount != 4 )
      return null;
    Long    a = StringUtils.toLongSafe( decimalParts[ 0 ] ),
            b = StringUtils.toLongSafe( decimalParts[ 1 ] ),
            c = StringUtils.toLongSafe( decimalParts[ 2 ] ),
            d = StringUtils.toLongSafe( decimalParts[ 3 ] );
    // If toLongSafe cannot parse any one part, the whole address is invalid.
    if ( a == null || b == null || c == null || d == null )
      return null;
    if ( !( a >= 0 && 255 >= a && b >= 0 && 255 >= b && c >= 0 && 255 >= c && d >= 0 && 255 >= d ) )
      return null;
    return (a << 24) + (b << 16) + (c << 8) + d;
  }

  /**
   * Reads all the address of a network interface card in the current computer.
   *
   * @param up
   *  True, if "up" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param virtual
   *  True, if "virtual" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param loopback
   *  True, if "loopback" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param multicast
   *  True, if "multicast" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param ipv4
   *  True, if "ipv4" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   *
   * @return All the addresses which match the specified criteria.
   */
  public static List <InterfaceAddress> getAddresses( Boolean up, Boolean virtual, Boolean loopback, Boolean multicast, Boolean ipv4 ) {
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      // Reachability is not tested here, because reachable and timeout are both passed as null.
      return getAddresses( interfaces, up, virtual, loopback, multicast, ipv4, null, null );
    } catch ( SocketException e ) {
      // A failure to list the interfaces is logged and turned into an empty list instead of being
      // thrown.
      logger.warn( "NetworkInterface.getNetworkInterfaces() throws an exception!", e );
      return Collections.emptyList();
    }
  }

  /**
   * Finds all the IP addresses which belong to the specified network addresses.
   * The flags can be null which means the flag will not be considered in the query.
   * @param interfaces
   *  The network interfaces whose addresses are examined.
   * @param up
   *  True, if "up" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param virtual
   *  True, if "virtual" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param loopback
   *  True, if "loopback" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param multicast
   *  True, if "multicast" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param ipv4
   *  True, if "ipv4" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param reachable
   *  True, if "reachable" addresses should be returned; otherwise a null can be provided as the value
   *  of this parameter.
   * @param timeout
   *  The timeout to wait for the ping from the specified addresses.
   *
   * @return A list of IP addresses which will match the specified criteria.
   */
  public static List<InterfaceAddress> getAddresses( Enumeration<NetworkInterface> interfaces, Boolean up, Boolean virtual, Boolean loopback, Boolean multicast, Boolean ipv4, Boolean reachable, Integer timeout ) {
    List<InterfaceAddress>  ipList = new ArrayList<InterfaceAddress>();
    // A null enumeration gives an empty list.
    if ( interfaces != null ) {
      boolean skipUp = up == null, skipVirtual = virtual == null,
              skipLoopback = loopback == null, skipMulticast = multicast == null,
              skipIpVersion = ipv4 == null, skipReachable = reachable == null;
      // A timeout is needed only when reachability is tested. Null or negative values become 0,
      // because InetAddress.isReachable throws on a negative timeout.
      if ( !skipReachable && (timeout == null || timeout.intValue() < 0) )
        timeout = 0;
      // Interface-level filters (up, virtual) come first; only addresses of interfaces that pass
      // are examined.
      for ( NetworkInterface iface : Collections.list( interfaces ) ) {
        boolean holdsUp       = skipUp      || isUp( iface ) == up.booleanValue(),
                holdsVirtual  = skipVirtual || iface.isVirtual() == virtual.booleanValue();
        if ( holdsUp && holdsVirtual ) {
          List <InterfaceAddress>  addresses = iface.getInterfaceAddresses();
          for( InterfaceAddress address : addresses ) {
            InetAddress inetAddress       = address.getAddress();
            // A null flag skips its test. A non-null flag requires the property to equal it, so
            // false selects addresses without that property.
            boolean     holdsLoopback     = skipLoopback    || inetAddress.isLoopbackAddress()  == loopback.booleanValue(),
                        holdsMulticast    = skipMulticast   || inetAddress.isMulticastAddress() == multicast.booleanValue(),
                        holdsIpVersion    = skipIpVersion   || inetAddress instanceof Inet4Address  == ipv4.booleanValue(),
                        holdsReachable    = skipReachable   || isReachable( inetAddress, timeout.intValue() ) == reachable.booleanValue();
            if ( holdsLoopback && holdsMulticast && holdsIpVersion && holdsReachable )
              ipList.add( address );
          }
        }
      }
      return ipList;
    }
    return ipList;
  }

  /**
   * Test reachability of a specific inet address.
   *
   * @param address
   *  The inet address to be pinged.
   * @param timeout
   *  The timeout to wait for the ping of the specified address.
   *
   * @return True, if the address was reachable; otherwise false will be returned.
   */
  public static boolean isReachable( InetAddress address, int timeout ) {
    try {
      // A null address counts as unreachable.
      return address != null && address.isReachable( timeout );
    } catch ( Throwable e ) {
      // Any Throwable is logged at debug level and reported as unreachable.
      logger.debug( "isReachable() failed for the address {}", address );  // Return false
    }
    return false;
  }


  /**
   * Test if a specified interface is up and running.
   *
   * @param iface
   *  The network interface to be checked.
   *
   * @return True, if the network interface was up; otherwise false will be returned.
   */
  public static boolean isUp( NetworkInterface iface ) {
    try {
      // A null interface, or any failure while querying it, is reported as down.
      return iface != null && iface.isUp();
    } catch ( Throwable e ) {
      logger.debug( "isUp() failed for the network interface {}", iface );  // Return false
    }
    return false;
  }

  /**
   * Finds a good candidate for me IPv4 address.
   *
   * @return An IPv4 address for my machine.
   */
  public static String getMyIp() {
    // Selects addresses that are up, non-virtual, non-multicast and IPv4. Loopback is not
    // filtered, so a loopback address can still be picked.
    List <InterfaceAddress> addresses = getAddresses( true, false, null, false, true );
    // Longest prefix first, so a /24 address ranks before a /16 one.
    sortByNetmasks( addresses, false );

    // Default solution: just returns the first address
    InterfaceAddress  candidate = CollectionUtils.get( addresses, 0 );
    // With no such address there is no candidate, and null is returned.
    return candidate == null ? null : candidate.getAddress().getHostAddress();
  }

  /**
   * Sorts a list of address based on their reverse network prefix; i.e. less prefixes come
   * first when ascendant is true.
   *
   * @param addresses
   *  The list of addresses to be sorted.
   * @param ascendant
   *  True, if sorting must be done ascendant; otherwise false;
   *
   * @return The sorted list of the same collection.
   */
  public static List <InterfaceAddress> sortByNetmasks(List<InterfaceAddress> addresses, final boolean ascendant) {
    // Sorts the given list in place, and the returned list is the same object. Collections.sort is
    // stable, so addresses with equal prefixes keep their order.
    Collections.sort( addresses, new Comparator <InterfaceAddress>() {
      public int compare( InterfaceAddress o1, InterfaceAddress o2 ) {
        short mask1 = o1.getNetworkPrefixLength(),
              mask2 = o2.getNetworkPrefixLength();
        // The shorts are promoted to int before subtracting, and prefix lengths are at most 128,
        // so the difference cannot overflow.
        return ascendant ? (mask1-mask2) : (mask2-mask1);
      }
    });
    return addresses;
  }

}
