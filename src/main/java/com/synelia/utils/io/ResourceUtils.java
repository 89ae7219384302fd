/*
 * Loads classpath resources as streams, URLs or strings. Each combined lookup asks the given class
 * first and falls back to the thread's context class loader when that gives null. Failures are
 * logged at info level and turn into null. Class lookups resolve a name without a leading "/"
 * against the class's package, while class loader names are always absolute, so one name can point
 * to different resources in the two steps.
 */
package com.synelia.utils.io;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourceUtils {

	private static final Logger logger = LoggerFactory.getLogger(ResourceUtils.class);
	
	private ResourceUtils() { }
	
	public static InputStream getResourceStream(String resourceName, Class<?> clazz) {
		InputStream in = getResourceStreamViaClass(resourceName, clazz);
		if( in == null ) in = getResourceStreamViaThread(resourceName);
		return in;
	}
	
	public static InputStream getResourceStreamViaClass(String resourceName, Class<?> clazz) {
		try{
			// A null class gives null, so the caller goes on to the thread lookup.
			return clazz == null ? null : clazz.getResourceAsStream(resourceName);
		}catch(Exception e){
			logger.info("Couldn't obtain stream for resource '{}' via class '{}'", resourceName, clazz.getName(), e);
			return null;
		}
	}

	public static InputStream getResourceStreamViaThread(String resourceName) {
		try{
			// The context class loader can be null; the resulting NullPointerException is caught
			// and gives null.
			return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
		}catch(Exception e){
			logger.info("Couldn't obtain stream for resource '{}' via thread", resourceName, e);
			return null;
		}
	}

	public static URL getResourceUrl(String resourceName, Class<?> clazz) {
		URL resource = getResourceUrlViaClass(resourceName, clazz);
		if( resource == null ) resource = getResourceUrlViaThread(resourceName);
		return resource;
	}
	
	public static URL getResourceUrlViaClass(String resourceName, Class<?> clazz)
	{
		try{
			return clazz == null ? null : clazz.getResource(resourceName);
		}catch(Exception e){
			logger.info("Couldn't obtain resource '{}' via class '{}'", resourceName, clazz.getName(), e);
			return null;
		}
	}

	public static URL getResourceUrlViaThread(String resourceName)
	{
		try{
			return Thread.currentThread().getContextClassLoader().getResource(resourceName);
		}catch(Exception e){
			logger.info("Couldn't obtain URL for resource '{}' via thread", resourceName, e);
			return null;
		}
	}
	
	public static String readResource(String resourceName, Class<?> clazz) {
		String resource = readResourceViaClass(resourceName, clazz);
		if( resource == null ) resource = readResourceViaThread(resourceName);
		return resource;
	}
	
	public static String readResourceViaClass(String resourceName, Class<?> clazz) {
		
		// try-with-resources accepts a null resource and skips closing it, so a missing resource
		// reaches the null check below.
		try(InputStream in = getResourceStreamViaClass(resourceName, clazz) )
		{
			return in == null ? null : StreamUtils.readEntireStream(in);
		}
		catch(Throwable e){
			logger.info("Couldn't read resource '{}' via class '{}'", resourceName, clazz.getName(), e);
			return null;
		}
	}


	public static String readResourceViaThread(String resourceName) {
		
		try(InputStream in = getResourceStreamViaThread(resourceName) )
		{
			// readEntireStream ends every line with the system line separator, including the last
			// one.
			return in == null ? null : StreamUtils.readEntireStream(in);
		}
		catch(Throwable e){
			logger.info("Couldn't read resource '{}' via class thread", resourceName, e);
			return null;
		}
	}
	
	/**
	 * Works only for resources reached through a file: URL; for others, such as entries inside a
	 * jar, new File(uri) throws IllegalArgumentException and the method returns false.
	 */
	@SuppressWarnings("unused")
	private static boolean writeResource(String resourceName, Class<?> clazz, String content) {
		
		try{
			URL url = getResourceUrl(resourceName, clazz);
			if( url == null ) throw new Exception( "Couldn't obtain URL for the resource " + resourceName );
			
			URI uri = url.toURI();
			File file = new File(uri);
			logger.debug("Writing resource to file: {}", file.getAbsolutePath());
			FileUtils.write(file, content);
			return true;
		}
		catch(Throwable e){
			logger.error("Couldn't write to resource '{}' via class '{}'", resourceName, clazz.getName(), e);
			return false;
		}
	}
	
}
