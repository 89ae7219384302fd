/*
 * Tests IpUtils conversions and ranges on fixed strings first. It then runs the interface queries
 * against this machine's own network interfaces, so the second test needs a loopback interface and
 * a local IPv4 address.
 */
package com.synelia.utils.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IpUtilsTest {

  @Test
  public void conversionsAndRanges() {
    assertEquals( Long.valueOf( 168296449L ), IpUtils.toLong( "10.8.0.1" ) );
    assertEquals( Long.valueOf( 4294967295L ), IpUtils.toLong( "255.255.255.255" ) );
    // Three parts, an octet over 255, a non-digit and blank input each give null instead of an
    // exception.
    assertNull( IpUtils.toLong( "10.8.0" ) );
    assertNull( IpUtils.toLong( "10.8.0.256" ) );
    assertNull( IpUtils.toLong( "10.8.x.1" ) );
    assertNull( IpUtils.toLong( " " ) );
    assertEquals( "10.8.0.1", IpUtils.toDottedDecimal( 168296449L ) );

    assertEquals( Arrays.asList( "10.8.0.10", "10.8.0.11", "10.8.0.12", "10.8.0.13", "10.8.0.14" ),
        IpUtils.generateRangeList( "10.8.0.10", "10.8.0.14" ) );
    assertArrayEquals( new String[] { "10.8.1.1", "10.8.1.0", "10.8.0.255" }, IpUtils.generateRangeArray( "10.8.1.1", "10.8.0.255" ) );
    assertNull( IpUtils.generateRangeList( "10.8.0.1", "bad" ) );

    assertEquals( "192.168.1.0", IpUtils.calculateNetworkAddress( "192.168.1.77", "255.255.255.0" ) );
    assertEquals( "192.168.1.255", IpUtils.calculateBroadcastAddress( "192.168.1.77", "255.255.255.0" ) );
    assertEquals( "172.16.255.255", IpUtils.calculateBroadcastAddress( "172.16.3.4", "255.255.0.0" ) );
    assertNull( IpUtils.calculateNetworkAddress( "192.168.1.77", null ) );
    assertNull( IpUtils.calculateBroadcastAddress( "x", "255.0.0.0" ) );
  }

  @Test
  public void localInterfaces() throws Exception {
    InetAddress loopback = InetAddress.getByName( "127.0.0.1" );
    assertTrue( IpUtils.isReachable( loopback, 2000 ) );
    assertFalse( IpUtils.isReachable( null, 2000 ) );
    assertTrue( IpUtils.isUp( NetworkInterface.getByInetAddress( loopback ) ) );
    assertFalse( IpUtils.isUp( null ) );

    List<String> loopbacks = new ArrayList<String>();
    for ( InterfaceAddress address : IpUtils.getAddresses( null, null, true, null, true ) )
      loopbacks.add( address.getAddress().getHostAddress() );
    assertTrue( loopbacks.contains( "127.0.0.1" ) );
    List<InterfaceAddress> reachable = IpUtils.getAddresses( NetworkInterface.getNetworkInterfaces(), true, null, true, null, true, true, 2000 );
    assertFalse( reachable.isEmpty() );

    List<InterfaceAddress> all = IpUtils.getAddresses( null, null, null, null, null );
    IpUtils.sortByNetmasks( all, true );
    // After sorting with true, prefix lengths must not decrease; after sorting with false, they
    // must not increase.
    for ( int i = 1; i < all.size(); i++ )
      assertTrue( all.get( i - 1 ).getNetworkPrefixLength() <= all.get( i ).getNetworkPrefixLength() );
    IpUtils.sortByNetmasks( all, false );
    for ( int i = 1; i < all.size(); i++ )
      assertTrue( all.get( i - 1 ).getNetworkPrefixLength() >= all.get( i ).getNetworkPrefixLength() );

    // getMyIp must return an IPv4 literal that belongs to a local interface.
    InetAddress mine = InetAddress.getByName( IpUtils.getMyIp() );
    assertTrue( mine instanceof Inet4Address );
    assertTrue( NetworkInterface.getByInetAddress( mine ) != null );
  }
}
