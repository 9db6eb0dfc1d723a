/*
 * Declares a server-side navigation contract in which the TYPES enum maps short constants to
 * stored type names, and static EnumSet presets choose which kinds of elements getElementsFromSimu
 * or getElementsFromMetric return. Both lookups take a matrix.db Context plus a scenario or metric
 * id and return string-keyed lists of strings.
 */
package com.lanvebex.plmpim.nav.interfaces;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface  IPLMPIMModelNavOnServer {
	
	
	/**
	 * toString returns the mapped type name rather than the constant name, so concatenating M
	 * yields "dsc_Model_Category_Ref".
	 */
	public enum TYPES {
		
		//SIM definition
		SIMITF("SIMItfSimulation"), M("dsc_Model_Category_Ref"),S("dsc_Scenario_Category_Ref") ,R("dsc_Result_Category_Ref"),MSR_inst("SIMObjSimulationCategoryInstance"),
		SYSTEMCNX("SIMObjSimulationSystem"),SPEC_REP("dsc_Scenario_CLASH_Rep"),SPEC_REP_inst("SIMObjSimulationV5RepInstanceGeneric"),CNTX("SIMItfContextOfInterference"),
		//interference specific
		METRIC("PLMPIMMetricReference"),METRIC_CNX("PLMPIMMetricFromSCAToOccurences"),PVS_ROOT("PLMWspPVS"),PVS_GROUP("PLMWspPVS"),GEOM_REP("PLMPIMGeometricResultRepReference"),GEOM_REP_inst("PLMPIMGeometricResultRepInstance")
		;
		
		
	     /**
	      * PVS_ROOT and PVS_GROUP both hold "PLMWspPVS", so their toString values are equal even
	      * though the constants differ.
	      */
	     private final String stringValue;

	     TYPES(final String s) { stringValue = s; }

	     public String toString() { return stringValue; }
	     
	     /**
	      * Each preset builds a new EnumSet on every call, so a caller may add or remove members
	      * without affecting other callers.
	      */
	     public static EnumSet<TYPES> all() { return EnumSet.allOf(TYPES.class); }
	     
	     public static EnumSet<TYPES> allSimuDefintion() { return EnumSet.of(M,S,SYSTEMCNX,SPEC_REP); }

	     public static EnumSet<TYPES> allInterferenceRefsandReps() { return EnumSet.of(M,S,R,SPEC_REP,METRIC,GEOM_REP); }
	     public static EnumSet<TYPES> allInterferenceRefsandRepsandCnx() { return EnumSet.of(M,S,R,SYSTEMCNX,SPEC_REP,METRIC,METRIC_CNX,CNTX,GEOM_REP); }

	     public static EnumSet<TYPES> allAggregated() { return EnumSet.of(SIMITF, M,S , R ,MSR_inst,SPEC_REP,SPEC_REP_inst,CNTX); }
	     /**
	      * Contains every constant except SIMITF and SYSTEMCNX.
	      */
	     public static EnumSet<TYPES> allPointed() { return EnumSet.of(M,S , R ,MSR_inst,SPEC_REP,SPEC_REP_inst,CNTX,METRIC,METRIC_CNX,PVS_ROOT, PVS_GROUP, GEOM_REP_inst,GEOM_REP); }
	     
	     /**
	      * Equals allPointed minus the members of allAggregated.
	      */
	     public static EnumSet<TYPES> onlyPointed() { return EnumSet.of(METRIC,METRIC_CNX,PVS_ROOT, PVS_GROUP, GEOM_REP_inst,GEOM_REP); }


	     public static EnumSet<TYPES> metricAndCnxAggregated() { return EnumSet.of(CNTX,METRIC_CNX,GEOM_REP); }

	     /**
	      * Same as metricAndCnxAggregated without CNTX.
	      */
	     public static EnumSet<TYPES> metricAggregated() { return EnumSet.of( METRIC_CNX,GEOM_REP); }
	     
	     public static EnumSet<TYPES> metricAndCnx() { return EnumSet.of( CNTX,METRIC_CNX); }

	}
	
	/**
	 * Get the elements of the simulation
	 * @param context 
	 * @param scenarioId : Scenario Id
	 * @param typesToResults : types to return, in EnumSet<TYPES>
	 * @return
	 * @throws Exception
	 */
	Map<String, List<String>> getElementsFromSimu(Context context, String scenarioId, EnumSet<TYPES> typesToResults) throws Exception ;

	
	/**
	 * Get the elements pointed by the metric
	 * @param context
	 * @param metricId : Metric Id
	 * @param typesToResults : types to return, in EnumSet<TYPES>
	 * @return
	 * @throws Exception
	 */
	Map<String, List<String>> getElementsFromMetric(Context context, String metricId, EnumSet<TYPES> typesToResults) throws Exception ;
	
	
}
