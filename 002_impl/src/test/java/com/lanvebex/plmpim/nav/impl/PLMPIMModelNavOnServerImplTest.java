/*
 * Checks the navigator from the factory, and the static helpers of its implementation, against the
 * example model file read through Context. One session and one navigator are opened once before
 * all tests and shared by them, so every test needs open() to have run first. Tests that need a
 * changed model write an edited copy into a temporary directory and open a fresh Context on it.
 * The shared context is never changed. Results are compared as ordered lists, so order is part of
 * what is checked.
 */
package com.lanvebex.plmpim.nav.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.plmpim.nav.factory.PLMPIMModelNavFactory;
import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer;
import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer.TYPES;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on the example's model, example/model.txt, through the stand-in server of stubs/.
 */
class PLMPIMModelNavOnServerImplTest {

	private static Context context;
	private static IPLMPIMModelNavOnServer nav;

	@BeforeAll
	static void open() throws Exception {
		// The relative path resolves against the working directory, so the tests must run from a
		// directory that sits beside example.
		context = new Context("../example/model.txt");
		nav = PLMPIMModelNavFactory.getIPLMPIMModelNavOnServer();
	}

	@Test
	void factoryGivesANewImplementationAtEachCall() throws Exception {
		final IPLMPIMModelNavOnServer other = PLMPIMModelNavFactory.getIPLMPIMModelNavOnServer();
		assertInstanceOf(PLMPIMModelNavOnServerImpl.class, other);
		// Each factory call yields a new object, so nav is not shared with other callers of the
		// factory.
		assertNotSame(nav, other);
	}

	@Test
	void navigatesFromASimulation(@TempDir final Path dir) throws Exception {
		assertEquals(Map.of("SIMU", List.of("INST-M", "INST-S", "INST-R", "REF-M", "CNX-SYSTEM", "PVS-ROOT", "REF-S",
				"CLASH-REP", "INST-CLASH-REP", "PVS-GROUP", "REF-R", "CONTEXTUAL", "METRIC-1", "METRIC-2", "METRIC-CNX-1",
				"METRIC-CNX-2", "INST-GEOM-REP-1", "INST-GEOM-REP-2", "GEOM-REP-1", "GEOM-REP-2")),
				nav.getElementsFromSimu(context, "SIMU", TYPES.all()));
		assertEquals(Map.of("SIMU", List.of("REF-M", "CNX-SYSTEM", "REF-S", "CLASH-REP")),
				nav.getElementsFromSimu(context, "SIMU", TYPES.allSimuDefintion()));
		// REF-M exists but is not a simulation, so the answer is an empty map, not an exception.
		assertEquals(Map.of(), nav.getElementsFromSimu(context, "REF-M", TYPES.all()));
		assertThrows(Exception.class, () -> nav.getElementsFromSimu(null, "SIMU", TYPES.all()));
		assertThrows(Exception.class, () -> nav.getElementsFromSimu(context, null, TYPES.all()));
		// Two measure rep instances only: no "" stands for the missing third.
		final Path noResult = Files.write(dir.resolve("model.txt"), Files.readAllLines(Path.of("../example/model.txt"))
				.stream().filter(line -> !line.startsWith("rel INST-R ")).toList());
		// The fresh Context reads the edited copy, so removing INST-R's rel line does not reach
		// the shared context.
		assertEquals(Map.of("SIMU", List.of("INST-M", "INST-S", "REF-M", "REF-S")), nav.getElementsFromSimu(
				new Context(noResult.toString()), "SIMU", EnumSet.of(TYPES.MSR_inst, TYPES.M, TYPES.S)));
	}

	@Test
	void navigatesFromAMetric() throws Exception {
		assertEquals(Map.of("METRIC-1", List.of("CONTEXTUAL", "METRIC-CNX-1", "INST-GEOM-REP-1", "GEOM-REP-1")),
				nav.getElementsFromMetric(context, "METRIC-1", TYPES.all()));
		// The aggregated metric set drops CONTEXTUAL and INST-GEOM-REP-1 and keeps the order of
		// the full answer.
		assertEquals(Map.of("METRIC-1", List.of("METRIC-CNX-1", "GEOM-REP-1")),
				nav.getElementsFromMetric(context, "METRIC-1", TYPES.metricAggregated()));
		assertEquals(Map.of(), nav.getElementsFromMetric(context, "SIMU", TYPES.all()));
		assertThrows(Exception.class, () -> nav.getElementsFromMetric(null, "METRIC-1", TYPES.all()));
		assertThrows(Exception.class, () -> nav.getElementsFromMetric(context, null, TYPES.all()));
	}

	@Test
	void convertsObjectIdsToPhysicalIds() throws Exception {
		assertEquals("SIMU", PLMPIMModelNavOnServerImpl.GetPhysicalIDfromObjectID(context, "1000.1.1.1"));
		// The unknown id 9999.9.9.9 is skipped rather than mapped, so three inputs give two ids.
		assertEquals(List.of("REF-M", "GEOM-REP-2"), PLMPIMModelNavOnServerImpl.GetPhysicalIDsfromObjectIDs(context,
				new String[] { "1000.1.1.2", "9999.9.9.9", "1000.1.1.15" }));
		assertThrows(Exception.class, () -> PLMPIMModelNavOnServerImpl.GetPhysicalIDfromObjectID(context, ""));
	}

	@Test
	void typeSetsKeepTheRulesOfTheirComments() {
		final EnumSet<TYPES> pointedOnly = TYPES.allPointed();
		// The test changes the returned sets, so each call must hand back its own set.
		pointedOnly.removeAll(TYPES.allAggregated());
		assertEquals(pointedOnly, TYPES.onlyPointed());
		final EnumSet<TYPES> metric = TYPES.metricAndCnxAggregated();
		metric.remove(TYPES.CNTX);
		assertEquals(metric, TYPES.metricAggregated());
	}

	@Test
	void typeFiltersKeepSubtypesAndIdsAligned() throws Exception {
		// NOTHING matches no object and REF-M has another type, so both drop out; the survivors
		// keep input order, METRIC-2 before METRIC-1.
		assertEquals(List.of("METRIC-2", "METRIC-1"), PLMPIMModelNavOnServerImpl.CheckTypeOfRefPIDs(context,
				TYPES.METRIC, new String[] { "NOTHING", "REF-M", "METRIC-2", "METRIC-1" }));
		// One id of the wrong kind fails the whole instance check instead of being filtered out.
		assertEquals("Retrieve type failed on input physicalID", assertThrows(Exception.class,
				() -> PLMPIMModelNavOnServerImpl.CheckTypesOfInstPIDs(context, TYPES.MSR_inst,
						new String[] { "INST-M", "REF-M" })).getMessage());
	}

	@Test
	void findsPointingObjectsAndInstances() throws Exception {
		// An empty type string applies no type filter, so the owner of METRIC-CNX-2 comes back
		// beside the instance.
		assertEquals(List.of("OWNER-METRIC-CNX-2", "INST-GEOM-REP-2"),
				PLMPIMModelNavOnServerImpl.GetPIDsPointingObjects(context, new String[] { "METRIC-2" }, ""));
		assertEquals(List.of("INST-GEOM-REP-1", "INST-GEOM-REP-2"), PLMPIMModelNavOnServerImpl.GetPIDsPointingObjects(
				context, new String[] { "METRIC-1", "METRIC-2" }, TYPES.GEOM_REP_inst.toString()));
		assertEquals(List.of("SIMU", "METRIC-2"), PLMPIMModelNavOnServerImpl.GetPIDsPointingInstances(context,
				new String[] { "INST-M", "INST-GEOM-REP-2" }));
	}

	/**
	 * 150 pairs go past one hundred, so both lookups must gather every id rather than stop after
	 * the first hundred.
	 */
	@Test
	void pathQueriesReturnEveryIdPastOneHundred(@TempDir final Path dir) throws Exception {
		// Both types are declared so that the knowledge dictionary can find them; findType gives
		// null for an undeclared name.
		final List<String> model = new ArrayList<>(List.of("type SIMItfContextOfInterference", "type PLMPIMMetricReference"));
		final List<String> contextuals = new ArrayList<>();
		final List<String> metrics = new ArrayList<>();
		for (int i = 0; i < 150; i++) {
			contextuals.add("CNTX-" + i);
			metrics.add("METRIC-" + i);
			model.add("bus 1." + i + " CNTX-" + i + " SIMItfContextOfInterference");
			model.add("bus 2." + i + " METRIC-" + i + " PLMPIMMetricReference");
			// CNTX-i owns a path whose last element is METRIC-i, which lets each list map back to
			// the other in the same order.
			model.add("path SemanticRelation CNTX-" + i + " PIM_MetricReference4 METRIC-" + i);
		}
		final Path file = Files.write(dir.resolve("model.txt"), model);
		final Context big = new Context(file.toString());
		assertEquals(metrics, PLMPIMModelNavOnServerImpl.GetMetricPIDsFromContextualPIDs(big, contextuals));
		assertEquals(contextuals, PLMPIMModelNavOnServerImpl.GetContextualPIDsFromMetricPIDs(big, metrics));
	}
}
