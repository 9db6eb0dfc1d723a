package com.lanvebex.plmpim.nav.example;

import com.lanvebex.plmpim.nav.factory.PLMPIMModelNavFactory;
import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer;
import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer.TYPES;

import java.util.EnumSet;

import matrix.db.Context;

/**
 * Does the host's part: opens a session on a model, gets the navigator from the factory and prints
 * what it reaches from a simulation or a metric.
 */
public class NavExample {

	public static void main(final String[] args) throws Exception {
		if ((args.length < 3) || !(args[1].equals("simu") || args[1].equals("metric"))) {
			System.err.println("usage: <model file> simu|metric <physicalid> [TYPE,TYPE,...]");
			System.exit(2);
		}
		final EnumSet<TYPES> types = (args.length > 3) ? EnumSet.noneOf(TYPES.class) : TYPES.all();
		if (args.length > 3) {
			for (final String name : args[3].split(","))
				types.add(TYPES.valueOf(name));
		}
		final Context context = new Context(args[0]);
		final IPLMPIMModelNavOnServer nav = PLMPIMModelNavFactory.getIPLMPIMModelNavOnServer();
		if (args[1].equals("simu"))
			System.out.println(nav.getElementsFromSimu(context, args[2], types));
		else
			System.out.println(nav.getElementsFromMetric(context, args[2], types));
	}
}
