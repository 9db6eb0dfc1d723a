package com.lanvebex.plmpim.nav.factory;

import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer;

/**
 * Provides the implementation of IPLMPIMModelNavOnServer.
 */

public class PLMPIMModelNavFactory {

	
	static private final String CLASS_NAME_PLMPIMModelNavOnServerImpl = "com.lanvebex.plmpim.nav.impl.PLMPIMModelNavOnServerImpl";
	
	/**
	 * return the right implementation, loaded by reflection
	 * @return a new instance of the implementation
	 * @throws Exception
	 */
	static public IPLMPIMModelNavOnServer getIPLMPIMModelNavOnServer() throws Exception {
		
		// Loaded by name at run time; throws ClassNotFoundException when the implementation is
		// absent from the classpath.
		final Class<?> clazz = Class.forName(CLASS_NAME_PLMPIMModelNavOnServerImpl) ;
		
		// Needs a no-argument constructor; every call returns a new instance.
		return  (IPLMPIMModelNavOnServer) clazz.getDeclaredConstructor().newInstance();

	}

}
