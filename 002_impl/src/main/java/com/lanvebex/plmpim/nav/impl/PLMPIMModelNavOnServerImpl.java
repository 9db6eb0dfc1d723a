/*
 * Navigates a server-side object graph, starting from a simulation id or a metric physical id, to
 * the physical ids of related objects. The result is a single-entry map keyed by the type-checked
 * start id. The two entry points chain static helpers. Relationship and business-object queries
 * follow links to or from objects, and semantic-relation path queries match on a role. Each step
 * then narrows its ids by type through the shared knowledge dictionary. Each requested TYPES
 * member enables one step, and later steps consume the ids that earlier steps produced. A failing
 * step is logged at debug level and swallowed, so the result still holds whatever the other steps
 * found.
 */
package com.lanvebex.plmpim.nav.impl;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.plmpim.nav.interfaces.IPLMPIMModelNavOnServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipQueryParams;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds no instance state: the two instance methods and all static helpers share only the
 * constants and the dictionary declared below, so the helpers can be called without an instance.
 */
public class PLMPIMModelNavOnServerImpl implements IPLMPIMModelNavOnServer {

	protected final static String FROM = "from";
	protected final static String TO = "to";
	protected final static String REL_ISOWNEDBY = "REL_ISOWNEDBY";
	/**
	 * RoleSemantics values passed as roleId to the two path-query helpers; a semantic-relation
	 * path is kept only when its role string equals one of these exactly.
	 */
	protected final static String METRIC_role = "PIM_MetricReference4";
	protected final static String PVS_GROUP_role = "PIM_PointedPVSFromGroupReference4";
	protected final static String PVS_ROOT_role = "SIM_RootContextReference2";
	protected final static String ROOT_PROD_role = "SIM_SimulatedProductReference3";

	/**
	 * Selectables read on each SemanticRelation path by PathQueryGetPointingPIDs: the path's role
	 * attribute and the physical id of the object owning the path.
	 */
	private static final String PATH_ROLE = "attribute[RoleSemantics]";
	private static final String SR_ELEMENT_TYPE = "element.type";
	private static final String SR_ELEMENT_PID = "element.physicalid";
	private static final String OWNER_PID = "owner.physicalid";
	/**
	 * Selected on each start object by PathQueryGetPointedPIDs; both return one value per
	 * SemanticRelation path, so entry i of the id list pairs with entry i of the role list.
	 */
	private static final String POINTED_PHYSICALID = "paths[SemanticRelation].path.element[0].physicalid";
	private static final String POINTED_SEMANTICS = "paths[SemanticRelation].path.attribute[RoleSemantics]";
	/**
	 * Obtained once at class load and shared by every static helper; type checks resolve both
	 * TYPES names and queried type names through it and test with isaKindOf, so subtypes of the
	 * expected type also pass.
	 */
	private static final IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
	private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMPIMModelNavOnServerImpl.class);




	/**
	 * Walks from a simulation to its measure instances, then to the three referenced
	 * representations held in mRefPid, sRefPid and rRefPid, and follows each non-empty one to the
	 * objects of the requested types. Example: with types {MSR_inst, M}, a simulation with two
	 * measure instances a and b yields [a, b, m], where m is slot 0 of GetMSR_Ref_PIDs. Single
	 * reference ids and the spec rep id are added directly, while every list-valued step skips ids
	 * already present in pids.
	 */
	public Map<String, List<String>> getElementsFromSimu(final Context context, final String simuPid,
			final EnumSet<TYPES> types) throws Exception {

		// Only context and simuPid are validated; the Exception carries a Throwable whose message
		// is INVALID_PARAMETER as its cause.
		if ((null == context) || (null == simuPid)) {
			final Throwable e = new Throwable("INVALID_PARAMETER");
			throw new Exception("Navigation failed on Interference Simulation", e);
		}
		final Map<String, List<String>> result = new HashMap<>();
		List<String> pids = new ArrayList<>();

		// The start id must be of type SIMITF or a subtype; otherwise the method returns an empty
		// map, not a map holding an empty list.
		final List<String> simuRefs = CheckTypeOfRefPIDs(context, TYPES.SIMITF, new String[] { simuPid });
		if (simuRefs.size() == 0)
			return result;
		final String simuRef = simuRefs.get(0);

		if ((null != result.get(simuRef)) && types.contains(TYPES.SIMITF))
			pids = result.get(simuRef);

		String mRefPid = "";
		String sRefPid = "";
		String rRefPid = "";
		// An exception from either lookup leaves mRefPid, sRefPid and rRefPid empty, so none of
		// the three branches below runs and the map holds only the instances already added.
		try {
			// Get Measure rep Instances from Simulation, without the "" padding of GetMSR_Inst_PIDs
			final String[] msrInstPids = Arrays.stream(GetMSR_Inst_PIDs(context, simuRef)).filter(pid -> !pid.isEmpty())
					.toArray(String[]::new);
			if (types.contains(TYPES.MSR_inst))
				pids.addAll(Arrays.asList(msrInstPids));

			// Get Referenced Representations from Measure rep Instances
			final String[] msrRefPids = GetMSR_Ref_PIDs(context, msrInstPids);
			// GetMSR_Ref_PIDs returns three slots in the order M, S, R, each empty when no pointed
			// object has that type; the length checks only guard the indexing.
			if ((msrRefPids.length > 0) && !msrRefPids[0].equals(""))
				mRefPid = msrRefPids[0];
			if ((msrRefPids.length > 1) && !msrRefPids[1].equals(""))
				sRefPid = msrRefPids[1];
			if ((msrRefPids.length > 2) && !msrRefPids[2].equals(""))
				rRefPid = msrRefPids[2];
		}
		catch (final Exception e) {
			LOGGER.debug("Get MSR instances failed on Interference Simulation");
		}

		if (!mRefPid.isEmpty()) {
			if (types.contains(TYPES.M)) {
				pids.add(mRefPid);
			}
			// The connection lookup is shared by the SYSTEMCNX and PVS_ROOT requests because PVS
			// roots are reached only through a system connection.
			if (types.contains(TYPES.PVS_ROOT) || types.contains(TYPES.SYSTEMCNX)) {

				List<String> cnxPidSimu = new ArrayList<>();
				try {

					// Connections owned under the reference, reached through V_Owner
					// relationships, then narrowed below to SYSTEMCNX objects.
					final List<String> underMs = GetConnectionPIDsFromUnderRefPID(context, mRefPid);
					// Get Connection Instances from Measurable
					cnxPidSimu = CheckTypeOfRefPIDs(context, TYPES.SYSTEMCNX,
							underMs.toArray(new String[underMs.size()]));
					if (types.contains(TYPES.SYSTEMCNX)) {
						for (final String pid : cnxPidSimu) {
							if (!pids.contains(pid))
								pids.add(pid);
						}
					}

				}
				catch (final Exception e) {
					LOGGER.debug("Failed to retrieve the system connection from the Interference Simulation");
				}

				try {
					if (types.contains(TYPES.PVS_ROOT)) {
						List<String> pvsRootPids = new ArrayList<>();
						// Only the first system connection is followed for PVS roots; if the
						// previous try failed, cnxPidSimu is still empty and no roots are added.
						if (cnxPidSimu.size() > 0) {
							pvsRootPids = GetPVSrootPIDsFromCnxSystemPID(context, cnxPidSimu.get(0));
						}
						for (final String pid : pvsRootPids) {
							if (!pids.contains(pid))
								pids.add(pid);
						}
					}
				}
				catch (final Exception e) {
					LOGGER.debug("Failed to retrieve PVS Root filters from the Interference Simulation");
				}

			}

		}

		// The S branch: the reference itself, then its clash rep, the spec rep instance and the
		// PVS groups reached from the clash rep.
		if (!sRefPid.isEmpty()) {
			if (types.contains(TYPES.S)) {
				pids.add(sRefPid);
			}

			// clashRepPid stays empty when the lookup throws or finds nothing; the PVS_GROUP step
			// below still runs with that empty value, and any exception it raises is logged there.
			String clashRepPid = "";
			try {
				// The clash rep is the target of the first spec rep instance pointing at the
				// scenario; the target is not type-checked.
				clashRepPid = GetClashRepPIDFromScenarioRefPID(context, sRefPid);

				if (!clashRepPid.isEmpty()) {
					if (types.contains(TYPES.SPEC_REP))
						pids.add(clashRepPid);

					if (types.contains(TYPES.SPEC_REP_inst)) {

						// Repeats the pointing lookup so that the instance relationship itself,
						// not its target, can be type-checked as SPEC_REP_inst.
						final List<String> specRepInstPids = GetPIDsPointingObjects(context, new String[] { sRefPid },
								TYPES.SPEC_REP_inst.toString());
						// The spec rep instances from the scenario, as in GetClashRepPIDFromScenarioRefPID;
						// one is added only when exactly one non-empty instance is found.
						if ((specRepInstPids.size() == 1) && !specRepInstPids.get(0).isEmpty()) {
							final String[] specRepInst = { specRepInstPids.get(0) };
							pids.addAll(CheckTypesOfInstPIDs(context, TYPES.SPEC_REP_inst, specRepInst));

						}

					}

				}

			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve the Clash Rep from Interference Simulation");

			}

			try {
				if (types.contains(TYPES.PVS_GROUP)) {
					for (final String pid : GetPVSGroupPIDsFromClashRepPID(context, clashRepPid)) {
						if (!pids.contains(pid))
							pids.add(pid);
					}

				}
			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve PVS Group filters from Interference Simulation");
			}
		}

		// The R branch chains contextual connections to metrics, then metrics to both metric
		// connections and geometry rep instances, and those instances to geometry reps.
		if (!rRefPid.isEmpty()) {

			// metricPids starts empty so that a failed metric lookup passes empty lists to the
			// connection and geometry steps instead of null.
			List<String> cntxPids = new ArrayList<>();
			List<String> metricPids = new StringList();
			if (types.contains(TYPES.R)) {
				pids.add(rRefPid);
			}
			try {
				// Contextual connections are the unfiltered targets of V_Owner relationships under
				// the reference; unlike the system connections above, they are not type-checked.
				cntxPids = GetConnectionPIDsFromUnderRefPID(context, rRefPid);
				if (types.contains(TYPES.CNTX)) {
					for (final String pid : cntxPids) {
						if (!pids.contains(pid))
							pids.add(pid);
					}
				}
			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve contextual connections from Interference Simulation");
			}
			// Metrics are fetched once when any of the four metric-derived types is requested,
			// because metric connections and geometry reps are both reached from them; without any
			// contextual connection the whole chain is skipped.
			if ((cntxPids.size() > 0) && (types.contains(TYPES.METRIC) || types.contains(TYPES.METRIC_CNX)
					|| types.contains(TYPES.GEOM_REP) || types.contains(TYPES.GEOM_REP_inst))) {
				try {

					metricPids = GetMetricPIDsFromContextualPIDs(context, cntxPids);
					if (types.contains(TYPES.METRIC)) {
						for (final String pid : metricPids) {
							if (!pids.contains(pid))
								pids.add(pid);
						}
					}
				}
				catch (final Exception e) {
					LOGGER.debug("Failed to retrieve Metrics from Interference Simulation");
				}

				try {
					if (types.contains(TYPES.METRIC_CNX)) {
						final List<String> metricCnxPids = GetMetricConnectionsPIDsFromMetricsPIDs(context, metricPids);
						for (final String pid : metricCnxPids) {
							if (!pids.contains(pid))
								pids.add(pid);
						}
					}
				}
				catch (final Exception e) {
					LOGGER.debug("Failed to retrieve Metric connections from Interference Simulation");
				}

				List<String> geomRepInstPids = new ArrayList<>();
				try {
					// The instances are fetched for GEOM_REP too, because geometry reps are the
					// targets of these instance relationships.
					if ((types.contains(TYPES.GEOM_REP) || types.contains(TYPES.GEOM_REP_inst))) {
						geomRepInstPids = GetGeometryRepInstPIDsFromMetricsPIDs(context, metricPids);
						if (types.contains(TYPES.GEOM_REP_inst)) {
							for (final String pid : geomRepInstPids) {
								if (!pids.contains(pid))
									pids.add(pid);
							}
						}

					}
				}
				catch (final Exception e) {
					LOGGER.debug("Failed to retrieve geometry rep instances from Interference Metrics");
				}

				if (types.contains(TYPES.GEOM_REP)) {
					List<String> geomRepPids = new ArrayList<>();
					try {
						// If the instance lookup failed or found nothing, geomRepInstPids is empty
						// and so no reps are found.
						geomRepPids = GetGeometryRepPIDsFromRepInstPIDs(context, geomRepInstPids);
						if (types.contains(TYPES.GEOM_REP)) {
							for (final String pid : geomRepPids) {
								if (!pids.contains(pid))
									pids.add(pid);
							}
						}
					}
					catch (final Exception e) {
						LOGGER.debug("Failed to retrieve geometry reps from Interference Metrics");
					}

				}

			}

		}
		// The map gets exactly one key here, the checked simulation id that the type check
		// returned.
		result.put(simuRef, pids);
		return result;
	}

	/**
	 * Same pattern as getElementsFromSimu but starting from one metric. Contextuals come from
	 * METRIC_role paths, followed by metric connections, geometry rep instances and their reps.
	 * Each step is gated by its TYPES member and fails independently. Ids already in the list are
	 * skipped.
	 */
	public Map<String, List<String>> getElementsFromMetric(final Context context, final String metricPid,
			final EnumSet<TYPES> types) throws Exception {
		if ((null == context) || (null == metricPid)) {
			final Throwable e = new Throwable("INVALID_PARAMETER");
			throw new Exception("Navigation failed on Interference Metric", e);
		}
		final Map<String, List<String>> result = new HashMap<>();
		List<String> pids = new ArrayList<>();
		// A start id that is not a METRIC object, or its subtype, gives an empty map.
		final List<String> metricRefs = CheckTypeOfRefPIDs(context, TYPES.METRIC, new String[] { metricPid });
		if (metricRefs.size() == 0)
			return result;
		final String metricRef = metricRefs.get(0);

		if ((null != result.get(metricRef)) && types.contains(TYPES.METRIC))
			pids = result.get(metricRef);

		List<String> cntxPids = new ArrayList<>();
		// metricList wraps the single checked id because each metric helper takes a list.
		final List<String> metricList = new StringList();
		metricList.add(metricRef);

		if (types.contains(TYPES.CNTX)) {
			try {
				cntxPids = GetContextualPIDsFromMetricPIDs(context, metricList);
				if (cntxPids.size() > 0) {
					for (final String pid : cntxPids) {
						if (!pids.contains(pid))
							pids.add(pid);
					}
				}
			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve the Contextuals from this interference Metric");
			}

		}
		if (types.contains(TYPES.METRIC_CNX)) {
			try {
				final List<String> metricCnxPids = GetMetricConnectionsPIDsFromMetricsPIDs(context, metricList);
				for (final String pid : metricCnxPids) {
					if (!pids.contains(pid))
						pids.add(pid);
				}
			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve the Metric connections from under this interference Metric");
			}
		}

		List<String> geomRepInstPids = new ArrayList<>();

		// Instances are fetched for GEOM_REP as well, so that the step below has targets to follow
		// when only GEOM_REP is requested.
		if ((types.contains(TYPES.GEOM_REP) || types.contains(TYPES.GEOM_REP_inst))) {
			try {
				geomRepInstPids = GetGeometryRepInstPIDsFromMetricsPIDs(context, metricList);
				if (types.contains(TYPES.GEOM_REP_inst)) {
					for (final String pid : geomRepInstPids) {
						if (!pids.contains(pid))
							pids.add(pid);
					}
				}

			}
			catch (final Exception e) {
				LOGGER.debug("Failed to retrieve geometry rep instances from Interference Metric");
			}
		}

		// If the instance step was skipped or failed, geomRepInstPids is empty and no reps are
		// added.
		try {
			if (types.contains(TYPES.GEOM_REP)) {
				final List<String> geomRepPids = GetGeometryRepPIDsFromRepInstPIDs(context, geomRepInstPids);
				if (types.contains(TYPES.GEOM_REP)) {
					for (final String pid : geomRepPids) {
						if (!pids.contains(pid))
							pids.add(pid);
					}
				}
			}
		}
		catch (final Exception e) {
			LOGGER.debug("Failed to retrieve geometry reps from Interference Metric");
		}

		result.put(metricRef, pids);
		return result;

	}

	/**
	 * Finds relationships pointing at the object with role MSR_inst or a subtype, keeps those
	 * whose own type is MSR_inst, and returns exactly three slots filled in query order, "" for
	 * each missing one. Example: two matches a and b give {a, b, ""}; a fourth match is dropped. A
	 * null id throws; an empty id goes on to the query.
	 */
	public static String[] GetMSR_Inst_PIDs(final Context context, final String msrPid) throws Exception {
		if (msrPid == null) {
			final Throwable e = new Throwable("INVALID_PARAMETER");
			throw new Exception("input physicalID is empty", e);
		}
		String inst1 = "";
		String inst2 = "";
		String inst3 = "";

		final List<String> pointingIDs = GetPIDsPointingObjects(context, new String[] { msrPid },
				TYPES.MSR_inst.toString());
		// We convert the list for further CheckTypesOfInstPIDs
		final String[] pointingIDs_arr = new String[pointingIDs.size()];
		pointingIDs.toArray(pointingIDs_arr);
		final List<String> msrInstIDs = CheckTypesOfInstPIDs(context, TYPES.MSR_inst, pointingIDs_arr);

		if (msrInstIDs.size() > 0) {
			inst1 = msrInstIDs.get(0);
		}
		if (msrInstIDs.size() > 1) {
			inst2 = msrInstIDs.get(1);
		}
		if (msrInstIDs.size() > 2) {
			inst3 = msrInstIDs.get(2);
		}
		return new String[] { inst1, inst2, inst3 };
	}

	/**
	 * Follows each instance relationship to its target, then runs three separate type checks over
	 * all targets, so each slot holds the first target of that type. Example: targets [x, y],
	 * where y is M and x is R, give {y, "", x}. A target matching none of the three types is
	 * ignored.
	 */
	public static String[] GetMSR_Ref_PIDs(final Context context, final String[] msrInstPids) throws Exception {
		String refM = "";
		String refS = "";
		String refR = "";

		final List<String> msrRepIDs = GetPIDsPointedObjects(context, msrInstPids);
		final String[] msrRepIDs_arr = new String[msrRepIDs.size()];
		msrRepIDs.toArray(msrRepIDs_arr);
		// We retrieve M Rep
		final List<String> mIDs = CheckTypeOfRefPIDs(context, TYPES.M, msrRepIDs_arr);
		if (mIDs.size() > 0) {
			refM = mIDs.get(0);
		}
		// We retrieve S Rep
		final List<String> sIDs = CheckTypeOfRefPIDs(context, TYPES.S, msrRepIDs_arr);
		if (sIDs.size() > 0) {
			refS = sIDs.get(0);
		}
		// We retrieve R Rep
		final List<String> rIDs = CheckTypeOfRefPIDs(context, TYPES.R, msrRepIDs_arr);
		if (rIDs.size() > 0) {
			refR = rIDs.get(0);
		}
		return new String[] { refM, refS, refR };
	}

	/**
	 * An empty id throws here; returns "" when there is no spec rep instance or when the first
	 * instance has no target.
	 */
	public static String GetClashRepPIDFromScenarioRefPID(final Context context, final String scenarioRefPid)
			throws MatrixException, Exception {
		if (scenarioRefPid.isEmpty()) {
			final Throwable e = new Throwable("INVALID_PARAMETER");
			throw new Exception("input BusinessObject is empty", e);
		}
		String clashRepPid = "";
		final List<String> specRepInst = GetPIDsPointingObjects(context, new String[] { scenarioRefPid },
				TYPES.SPEC_REP_inst.toString());

		if (specRepInst.size() > 0) {
			final List<String> clashRepPids = GetPIDsPointedObjects(context, new String[] { specRepInst.get(0) });
			if (clashRepPids.size() > 0) {
				clashRepPid = clashRepPids.get(0);
			}

		}

		return clashRepPid;
	}

	/**
	 * Two hops with no type filtering. The first hop finds the relationships with role V_Owner, or
	 * a subtype of it, that point at the reference. The second returns the objects those
	 * relationships point to.
	 */
	public static List<String> GetConnectionPIDsFromUnderRefPID(final Context context,
			final String underReferencePid) throws MatrixException {
		final List<String> connectionPids = new ArrayList<>();
		// Retrieve the whole list of physicalIDs pointing to Under Ref (Connection
		// instances)
		final List<String> underInstances = GetPIDsPointingObjects(context, new String[] { underReferencePid },
				"VPLMrel/PLMConnection/V_Owner");
		final String[] underInstancesList = new String[underInstances.size()];
		underInstances.toArray(underInstancesList);

		// Retrieve the whole list of physicalIDs pointed by previous list (Connection
		// Ref)
		final List<String> connectionRefs = GetPIDsPointedObjects(context, underInstancesList);
		connectionPids.addAll(connectionRefs);

		return connectionPids;
	}

	/**
	 * The same two hops as GetConnectionPIDsFromUnderRefPID, applied to many metrics at once, then
	 * kept only if of type METRIC_CNX.
	 */
	public static List<String> GetMetricConnectionsPIDsFromMetricsPIDs(final Context context,
			final List<String> metricPids) throws Exception {
		final List<String> metricCnxPids = new ArrayList<>();
		final String[] metricPidsArray = new String[metricPids.size()];
		metricPids.toArray(metricPidsArray);

		// Retrieve the list of physicalIDs pointing to Metrics(metric connection
		// instances)
		final List<String> metricCnxInstances = GetPIDsPointingObjects(context, metricPidsArray,
				"VPLMrel/PLMConnection/V_Owner");
		final String[] metricCnxInstancesArray = new String[metricCnxInstances.size()];
		metricCnxInstances.toArray(metricCnxInstancesArray);

		// Retrieve the whole list of physicalIDs pointed by previous list (metric
		// connection ref)
		final List<String> metricCnxRefs = GetPIDsPointedObjects(context, metricCnxInstancesArray);
		final String[] metricCnxRefsArray = new String[metricCnxRefs.size()];
		metricCnxRefs.toArray(metricCnxRefsArray);

		// Select only list of PID corresponding to connection refs in previous list
		final List<String> metricCnxRefsFromMetric = CheckTypeOfRefPIDs(context, TYPES.METRIC_CNX, metricCnxRefsArray);

		for (final String pid : metricCnxRefsFromMetric) {
			metricCnxPids.add(pid);
		}

		return metricCnxPids;
	}

	public static List<String> GetMetricPIDsFromContextualPIDs(final Context context, final List<String> cntxPids)
			throws Exception {
		// Objects reached from the contextuals along METRIC_role paths, kept if of type METRIC.
		return PathQueryGetPointedPIDs(context, cntxPids, TYPES.METRIC, METRIC_role);
	}

	public static List<String> GetContextualPIDsFromMetricPIDs(final Context context, final List<String> metricPids)
			throws Exception {
		// The reverse direction: owners of METRIC_role paths ending at the metrics, kept if of
		// type CNTX.
		return PathQueryGetPointingPIDs(context, metricPids, TYPES.CNTX, METRIC_role);
	}

	public static List<String> GetPVSGroupPIDsFromClashRepPID(final Context context, final String clashRepPid)
			throws Exception {
		// Wraps the single id in a list because the path-query helper takes a list.
		final List<String> paramsIds = new ArrayList<>();
		paramsIds.add(clashRepPid);
		final List<String> pvsGrpRepPids = PathQueryGetPointedPIDs(context, paramsIds, TYPES.PVS_GROUP, PVS_GROUP_role);

		return pvsGrpRepPids;
	}

	public static List<String> GetPVSrootPIDsFromCnxSystemPID(final Context context, final String cnxSystemPid)
			throws Exception {
		final List<String> paramsIds = new ArrayList<>();
		paramsIds.add(cnxSystemPid);
		// Targets of PVS_ROOT_role paths from the connection, kept if of type PVS_ROOT.
		final List<String> pvsRootPids = PathQueryGetPointedPIDs(context, paramsIds, TYPES.PVS_ROOT, PVS_ROOT_role);

		return pvsRootPids;
	}

	public static List<String> GetGeometryRepInstPIDsFromMetricsPIDs(final Context context,
			final List<String> metricPids) throws Exception {
		final List<String> metricGeomRepsInstancePids = new ArrayList<>();
		final String[] metricPidsArray = new String[metricPids.size()];
		metricPids.toArray(metricPidsArray);

		// Relationships pointing at the metrics whose role matches GEOM_REP_inst, kept below only
		// if the relationship itself is of that type.
		final List<String> MetricGeomRepInstAll = GetPIDsPointingObjects(context, metricPidsArray,
				TYPES.GEOM_REP_inst.toString());
		final String[] pids = new String[MetricGeomRepInstAll.size()];
		MetricGeomRepInstAll.toArray(pids);

		final List<String> MetricGeomRepInst = CheckTypesOfInstPIDs(context, TYPES.GEOM_REP_inst, pids);
		for (final String pid : MetricGeomRepInst) {
			metricGeomRepsInstancePids.add(pid);
		}
		return metricGeomRepsInstancePids;
	}

	public static List<String> GetGeometryRepPIDsFromRepInstPIDs(final Context context,
			final List<String> metricGeomRepsInstancePids) throws Exception {
		final List<String> metricGeomReps = new ArrayList<>();
		final String[] pids = new String[metricGeomRepsInstancePids.size()];
		metricGeomRepsInstancePids.toArray(pids);

		// Targets of the instance relationships, kept only if of type GEOM_REP.
		final List<String> metricGeomRepsAll = GetPIDsPointedObjects(context, pids);
		final String[] metricRepsArray = new String[metricGeomRepsAll.size()];
		metricGeomRepsAll.toArray(metricRepsArray);

		final List<String> metricGeomRepsPids = CheckTypeOfRefPIDs(context, TYPES.GEOM_REP, metricRepsArray);

		for (final String pid : metricGeomRepsPids) {
			metricGeomReps.add(pid);
		}
		return metricGeomReps;
	}

	// -------------------------------------
	// Utility methods
	// -------------------------------------

	/**
	 * Retrieves the objects pointed by the given ids through semantic relations
	 * with the given role, then keeps only those of the expected type.
	 * 
	 ** @param roleId connection role
	 */

	public static List<String> PathQueryGetPointedPIDs(final Context context, final List<String> params_IDs,
			final TYPES type, final String roleId) throws Exception {
		// Matches from all batches accumulate in ListIDs in query order and are type-checked in
		// one call at the end.
		final List<String> ListIDs = new ArrayList<>();
		// Query the ids in batches of 100
		final List<StringList> queries = new ArrayList<>();
		final Integer MAX_PARAMETRE = 100;
		// Ids are sent in slices of 100. For example, 250 ids give slices 0-99, 100-199 and
		// 200-249.
		for (int i = 0; i < params_IDs.size(); i += MAX_PARAMETRE) {
			queries.add(StringList.create(params_IDs.subList(i, Math.min(i + MAX_PARAMETRE, params_IDs.size()))));
		}

		for (final StringList query : queries) {
			final StringList allowedTypesGiven = new StringList();
			final StringList allowedTypesWithSubtypes = new StringList();
			// Each object in the batch is read with two list selectables that cover all of its
			// SemanticRelation paths at once.
			try (QueryIterator qi = QueryParams.getParams().setIds(query)
					.setSelectStatements(StringList.create(POINTED_PHYSICALID, POINTED_SEMANTICS))
					.exec(context)) {
				for (final Iterator<BusinessObjectWithSelect> itr = qi; itr.hasNext();) {
					final BusinessObjectWithSelect bosl = itr.next();
					if (bosl == null)
						continue;
					// Objects lacking either selectable contribute nothing.
					if (!(bosl.getSelectKeys().contains(POINTED_PHYSICALID)
							&& bosl.getSelectKeys().contains(POINTED_SEMANTICS)))
						continue;
					final StringList pointedPIDs_StringList = bosl.getSelectDataList(POINTED_PHYSICALID);
					final StringList pointedSemantics_StringList = bosl.getSelectDataList(POINTED_SEMANTICS);
					final int nbPointedSemantics = pointedSemantics_StringList.size();
					final int nbPointedPIDs = pointedPIDs_StringList.size();
					// Pairing roles with targets relies on equal list lengths; on a mismatch the
					// whole object is skipped rather than pairing entries wrongly.
					if ((nbPointedSemantics != nbPointedPIDs)) {
						LOGGER.error(
								"Number of roles and targets don't correspond, "
										+ " nbRole : " + nbPointedSemantics + ", nbTargetPid : " + nbPointedPIDs);
						continue;

					}
					else
						for (int i = 0; i < nbPointedSemantics; i++) {

							// Example: roles [A, PIM_MetricReference4] and targets [p, q] with
							// roleId PIM_MetricReference4 add only q.
							if (pointedSemantics_StringList.get(i).equals(roleId)) {
								ListIDs.add(pointedPIDs_StringList.get(i));
							}
						}
					pointedPIDs_StringList.clear();
					pointedSemantics_StringList.clear();
				}

			}
		}
		// Check Type pointed objects
		return CheckTypeOfRefPIDs(context, type, ListIDs.toArray(new String[ListIDs.size()]));
	}

	/**
	 * Path query of the objects pointing to the given ids with the given role,
	 * then keeps only those of the expected type.
	 * 
	 ** @param roleId connection role
	 */

	public static List<String> PathQueryGetPointingPIDs(final Context context, final List<String> params_IDs,
			final IPLMPIMModelNavOnServer.TYPES type, final String roleId) throws Exception {
		final List<String> ListIDs = new ArrayList<>();
		// Query the ids in batches of 100
		final List<StringList> queries = new ArrayList<>();
		final Integer MAX_PARAMETRE = 100;
		// Slices of 100 as in PathQueryGetPointedPIDs.
		for (int i = 0; i < params_IDs.size(); i += MAX_PARAMETRE) {
			queries.add(StringList.create(params_IDs.subList(i, Math.min(i + MAX_PARAMETRE, params_IDs.size()))));
		}

		for (final StringList query : queries) {
			// Builds a path query over all vaults for SemanticRelation paths that end at any id of
			// the batch; each returned path yields its role and its owner's physical id.
			final PathQuery pathQuery = new PathQuery();
			pathQuery.setVaultPattern("*");
			pathQuery.setPathType("SemanticRelation");
			pathQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, query);
			final StringList pointingSelectables = new StringList();
			pointingSelectables.add(PATH_ROLE);
			pointingSelectables.add(OWNER_PID);
			final short shortLimit = 1;

			try (PathQueryIterator sri = pathQuery.getIterator(context, pointingSelectables, shortLimit, null,
					false)) {
				while (sri.hasNext()) {
					final PathWithSelect sr = sri.next();
					final String pathRole = sr.getSelectData(PATH_ROLE);
					final String ownerPid = sr.getSelectData(OWNER_PID);
					// The owner, not the path end, is collected, which is what makes this the
					// pointing direction.
					if (pathRole.equals(roleId)) {
						ListIDs.add(ownerPid);
					}
				}
			}

		}

		// We filter only interference objects
		// We convert the list for further filtering
		final String[] tab_pids = new String[ListIDs.size()];
		ListIDs.toArray(tab_pids);
		// Owners of any type may hold such paths, so only those of the expected type are returned.
		final List<String> pointingPIDs = CheckTypeOfRefPIDs(context, type, tab_pids);

		return pointingPIDs;
	}

	public static String GetPhysicalIDfromObjectID(final Context context, final String objectID)
			throws MatrixException, Exception {
		// An empty id throws; a null id fails on the isEmpty call.
		if (objectID.isEmpty()) {
			final Throwable e = new Throwable("INVALID_PARAMETER");
			throw new Exception("Input objectID is invalid", e);
		}

		String PhysicalID = "";
		try (QueryIterator qi = QueryParams.getParams().setIds(StringList.create(objectID))
				.setSelectStatements(StringList.create("physicalid")).exec(context)) {
			// If several rows come back, the last one carrying a physicalid wins; "" is returned
			// when none does.
			for (final Iterator<BusinessObjectWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final BusinessObjectWithSelect bosl = itr.next();
				if (bosl == null)
					continue;
				if (!bosl.getSelectKeys().contains("physicalid"))
					continue;
				PhysicalID = bosl.getSelectData("physicalid");
			}
		}
		return PhysicalID;
	}

	
	public static List<String> GetPhysicalIDsfromObjectIDs(final Context context, final String[] objectIDs)
			throws MatrixException {
		// Rows that are null, lack the selectable or have an empty physical id are dropped, so the
		// output can be shorter than the input and positions may not match objectIDs.
		final List<String> PhysicalIDs = new ArrayList<>();
		try (QueryIterator qi = QueryParams.getParams().setIds(StringList.create(Arrays.asList(objectIDs)))
				.setSelectStatements(StringList.create("physicalid")).exec(context)) {
			for (final Iterator<BusinessObjectWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final BusinessObjectWithSelect bosl = itr.next();
				if (bosl == null)
					continue;
				if (!bosl.getSelectKeys().contains("physicalid"))
					continue;
				final String _id = bosl.getSelectData("physicalid");
				if (_id.isEmpty())
					continue;
				PhysicalIDs.add(_id);

			}
		}

		return PhysicalIDs;
	}

	public static List<String> GetPIDsPointingObjects(final Context context, final String[] pid_arr,
			final String role) throws MatrixException {
		final List<String> idPointing = new ArrayList<>();

		// Selecting from.physicalid yields select keys that the code expects in the form
		// from[name].physicalid, one per name, each with a list of ids. Callers pass the result to
		// relationship queries.
		try (QueryIterator qi = QueryParams.getParams().setIds(StringList.create(Arrays.asList(pid_arr)))
				.setSelectStatements(StringList.create("from.physicalid")).exec(context)) {
			for (final Iterator<BusinessObjectWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final BusinessObjectWithSelect bosl = itr.next();
				// A null row gives no keys, so it adds nothing in any of the three branches.
				final Vector<String> selects = (bosl != null)
						? bosl.getSelectKeys()
						: new Vector<String>();

				// An empty role takes every from[...] key.
				if (role.isEmpty()) {
					for (final String key : selects) {
						if ((key.indexOf("from[") != -1) && (key.indexOf("].physicalid") != -1)) {
							final StringList pointingPids = bosl.getSelectDataList(key);
							idPointing.addAll(pointingPids);
						}
					}
				}
				else if (selects.indexOf("from[" + role + "].physicalid") != -1) {
					final StringList pointingPids = bosl.getSelectDataList("from[" + role + "].physicalid");
					idPointing.addAll(pointingPids);
				}
				else {
					// Otherwise each key's name is checked against the role in the dictionary.
					// Example: a key from[T].physicalid is taken when T is a kind of the role.
					for (final String key : selects) {
						if ((key.indexOf("from[") != -1) && (key.indexOf("].physicalid") != -1)) {
							final String typeNameInRole = key.replace("from[", "").replace("].physicalid", "");
							final IKweType typeInRole = kweDico.findType(context, typeNameInRole);
							final IKweType expectedRole = kweDico.findType(context, role);
							if (typeInRole.isaKindOf(expectedRole)) {
								final StringList pointingPids = bosl.getSelectDataList("from[" + typeNameInRole + "].physicalid");
								idPointing.addAll(pointingPids);
							}

						}
					}
				}

			}
		}

		return idPointing;
	}

	public static List<String> GetPIDsPointingInstances(final Context context, final String[] instancePids)
			throws MatrixException {
		final List<String> idPointing = new ArrayList<>();

		// Reads the from-end physical id of each given relationship; null rows, rows lacking the
		// selectable and empty values are skipped.
		try (RelationshipQueryIterator qi = RelationshipQueryParams.getParams()
				.setIds(StringList.create(Arrays.asList(instancePids)))
				.setSelectStatements(StringList.create("from.physicalid")).exec(context)) {
			for (final Iterator<RelationshipWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final RelationshipWithSelect relSL = itr.next();
				if (relSL == null)
					continue;
				if (!relSL.getSelectKeys().contains("from.physicalid"))
					continue;
				final String _id = relSL.getSelectData("from.physicalid");
				if (_id.isEmpty())
					continue;
				idPointing.add(_id);
			}
		}

		return idPointing;
	}

	// @param pid is a connection physicalID
	public static List<String> GetPIDsPointedObjects(final Context context, final String[] pid)
			throws MatrixException {
		// Reads the to-end physical id of each given relationship. Null rows, rows lacking the
		// selectable and empty values are skipped. The result can therefore be shorter than the
		// input and lose positional alignment with it.
		final List<String> idPointed = new ArrayList<>();

		try (RelationshipQueryIterator qi = RelationshipQueryParams.getParams()
				.setIds(StringList.create(Arrays.asList(pid)))
				.setSelectStatements(StringList.create("to.physicalid")).exec(context)) {
			for (final Iterator<RelationshipWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final RelationshipWithSelect relSL = itr.next();
				if (relSL == null)
					continue;
				if (!relSL.getSelectKeys().contains("to.physicalid"))
					continue;
				final String _id = relSL.getSelectData("to.physicalid");
				if (_id.isEmpty())
					continue;
				idPointed.add(_id);
			}
		}
		return idPointed;
	}

	/**
	 * Retrieve the instances from params_physicalID that are of the given type.
	 * 
	 ** @param expectedType type in which we want to filter physicalID
	 * @param params_physicalID physicalIDs to be filtered
	 */
	public static List<String> CheckTypesOfInstPIDs(final Context context, final TYPES expectedType,
			final String[] params_physicalID) throws Exception {
		// Relies on the relationship query returning one row per input id in input order, so row
		// n's type decides whether params_physicalID[n] is kept. Example: ids [a, b, c] with types
		// [T, U, T] and expected type T give [a, c].
		final List<String> filteredPIDs = new ArrayList<>();
		int nbRows = 0;
		final IKweType expectedIkweType = kweDico.findType(context, expectedType.toString());
		// return the list of type of object to be filtered
		try (RelationshipQueryIterator qi = RelationshipQueryParams.getParams()
		.setIds(StringList.create(Arrays.asList(params_physicalID)))
		.setSelectStatements(StringList.create("type")).exec(context)) {

			for (final Iterator<RelationshipWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final RelationshipWithSelect relSl = itr.next();
				// Unlike CheckTypeOfRefPIDs, a null row aborts the whole call instead of being
				// skipped.
				if ((relSl == null)) {
					final Throwable e = new Throwable("UNKNOWN_ERROR");
					throw new Exception("Retrieve type failed on input physicalID", e);
				}
				final String typeOfObject = relSl.getSelectData("type").toString();
				final IKweType toCheck = kweDico.findType(context, typeOfObject);
				if (toCheck.isaKindOf(expectedIkweType)) {

					filteredPIDs.add(params_physicalID[nbRows]);
				}

				nbRows++;
			}
		}
		// A row count different from the input length throws, so one id the query cannot resolve
		// fails the call rather than being dropped.
		if (nbRows != params_physicalID.length) {
			final Throwable e = new Throwable("UNKNOWN_ERROR");
			throw new Exception("Retrieve type failed on input physicalID", e);
		}
		return filteredPIDs;

	}

	/**
	 * Object counterpart of CheckTypesOfInstPIDs, using the same pairing of row n to
	 * params_physicalID[n]. It is lenient instead: null rows and rows with an empty type are
	 * skipped, and the row count is never checked.
	 */
	public static List<String> CheckTypeOfRefPIDs(final Context context, final TYPES expectedType,
			final String[] params_physicalID) throws Exception {

		final List<String> filteredPIDs = new ArrayList<>();
		final IKweType expectedIkweType = kweDico.findType(context, expectedType.toString());

		try (QueryIterator qi = QueryParams.getParams().setIds(StringList.create(Arrays.asList(params_physicalID)))
				.setSelectStatements(StringList.create("type")).exec(context)) {
			int nbRows = 0;
			for (final Iterator<BusinessObjectWithSelect> itr = qi.iterator(); itr.hasNext();) {
				final BusinessObjectWithSelect bosl = itr.next();
				if (bosl != null) {
					final String typeOfObject = bosl.getSelectData("type").toString();
					if (!typeOfObject.isEmpty()) {
						final IKweType toCheck = kweDico.findType(context, typeOfObject);

						if (toCheck.isaKindOf(expectedIkweType)) {

							filteredPIDs.add(params_physicalID[nbRows]);
						}
					}
				}
				// nbRows advances for skipped rows too, keeping every later row paired with its
				// own input position.
				nbRows++;
			}
		}
		return filteredPIDs;
	}

}
