/*
 * Runs SiteTreeAPI against a real Hazelcast member started in this JVM. setUp starts the member
 * once and fills the cms-* maps with eight site trees. It also adds the path, nav, product, tab,
 * name, page-detail and sequence-override entries that point at those trees, then builds the API.
 * All tests share that fixture, so the tests that write use maps the reading tests never look at.
 */
package com.lb.cache.page;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.lb.data.page.PageDetail;
import com.lb.data.page.SequenceOverride;
import com.lb.data.page.SiteTree;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class SiteTreeAPITest {
	private static HazelcastInstance member;
	private static SiteTreeAPI api;
	/**
	 * Kept so the by-path and tab maps hold the same tree objects as their cms-sitetree entries.
	 */
	private static SiteTree top, left, mob, bTop;

	// Starts a member of the page cluster on this machine only.
	static HazelcastInstance startMember() {
		Config config = new Config();
		// A client is admitted only with the same group name, which Client.get sets from its
		// argument.
		config.getGroupConfig().setName("page");
		config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
		config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
		config.setProperty("hazelcast.phone.home.enabled", "false");
		return Hazelcast.newHazelcastInstance(config);
	}

	static SiteTree tree(String siteName, String subType, long parent, boolean nav, boolean leftNav, boolean mobileNav, boolean leftMobileNav) {
		SiteTree tree = new SiteTree();
		tree.setSiteName(siteName);
		tree.setSubType(subType);
		tree.setParentAssetId(parent);
		tree.setNav(nav);
		tree.setLeftNav(leftNav);
		tree.setMobileNav(mobileNav);
		tree.setLeftMobileNav(leftMobileNav);
		return tree;
	}

	@BeforeClass
	public static void setUp() {
		member = startMember();
		IMap<Long, SiteTree> siteTrees = member.getMap("cms-sitetree");
		// Ids 1-4 each set one nav flag. Ids 5 and 6 share their site and parent and have every
		// flag on, yet the flag queries leave them out. Id 7 differs by site and id 8 by parent.
		siteTrees.put(1L, top = tree("a", "Top", 10, true, false, false, false));
		siteTrees.put(2L, left = tree("a", "Left", 10, false, true, false, false));
		siteTrees.put(3L, mob = tree("a", "Mob", 10, false, false, true, false));
		siteTrees.put(4L, tree("a", "LeftMob", 10, false, false, false, true));
		siteTrees.put(5L, tree("a", "BottomNav", 10, true, true, true, true));
		siteTrees.put(6L, tree("a", "MobileSubNav", 10, true, true, true, true));
		siteTrees.put(7L, bTop = tree("b", "Top", 10, true, true, true, true));
		siteTrees.put(8L, tree("a", "Other", 11, true, true, true, true));
		// Path keys are site|path; readsTreesByPaths looks up /x for sites a, b and c, and c has
		// no entry.
		IMap<String, SiteTree> byPath = member.getMap("cms-sitetreebypath");
		byPath.put("a|/x", top);
		byPath.put("b|/x", bTop);
		byPath.put("a|/y", left);
		// Nav keys are site|parent|mobile or desktop|top or left, and each value is a list of
		// trees.
		member.getMap("cms-sitetreebynav").put("a|10|mobile|top", Arrays.asList(mob));
		member.getMap("cms-sitetreebynav").put("a|10|desktop|left", Arrays.asList(left));
		// Product ids map to lists of site-tree ids; 100 and 101 share id 2, which the test
		// expects only once.
		member.getMap("cms-sitetree-byproductp").put(100L, Arrays.asList(1L, 2L));
		member.getMap("cms-sitetree-byproductp").put(101L, Arrays.asList(2L, 3L));
		member.getMap("cms-tabs").put("a", Arrays.asList(top, left));
		member.getMap("cms-sitenames").put("a", "a");
		member.getMap("cms-sitenames").put("b", "b");
		member.getMap("cms-pagedetail").put(1L, new PageDetail());
		member.getMap("cms-pagedetail").put(2L, new PageDetail());
		member.getMap("cms-sequenceoverride").put(5L, new SequenceOverride());
		api = new SiteTreeAPI();
	}

	@AfterClass
	public static void tearDown() {
		// Clients are shut first, so none outlives the member it is connected to.
		HazelcastClient.shutdownAll();
		member.shutdown();
	}

	// Sorted siteName/subType labels of the trees.
	private static List<String> labels(Collection<SiteTree> trees) {
		// Sorting makes the assertions independent of the order in which lookups and queries
		// return trees; duplicates would still show.
		return trees.stream().map(tree -> tree.getSiteName() + "/" + tree.getSubType()).sorted().collect(Collectors.toList());
	}

	private static <T> Set<T> set(T... values) {
		return new HashSet<>(Arrays.asList(values));
	}

	@Test
	public void readsSingleTrees() {
		assertEquals(Arrays.asList("a/Top", "b/Top"), labels(Arrays.asList(api.getSiteTree(1L), api.getSiteTreeByPath("b", "/x"))));
		// A null id gives null rather than an exception.
		assertNull(api.getSiteTree(null));
	}

	@Test
	public void readsTreesByPaths() {
		// Missing keys (site c, path /z) are dropped, not returned as null.
		assertEquals(Arrays.asList("a/Top", "b/Top"), labels(api.getSiteTreesByPath(set("a", "b", "c"), "/x")));
		assertEquals(Arrays.asList("a/Left", "a/Top"), labels(api.getSiteTreesByMultiplePaths("a", set("/x", "/y", "/z"))));
	}

	@Test
	public void queriesBySubTypeAndSiteName() {
		assertEquals(Arrays.asList("a/Top", "b/Top"), labels(api.getSiteTreesBySubType("Top")));
		// Results are keyed by cms-sitetree id, and only id 7 belongs to site b.
		assertEquals(set(7L), api.getSiteTreeBySiteName("b").keySet());
	}

	@Test
	public void queriesByFlags() {
		// A true first flag picks nav or mobileNav and a false one the left variants; a true
		// second flag picks the mobile variants.
		assertEquals(Arrays.asList("a/Top"), labels(api.getSiteTreesByFlags("a", 10, true, false)));
		assertEquals(Arrays.asList("a/Left"), labels(api.getSiteTreesByFlags("a", 10, false, false)));
		assertEquals(Arrays.asList("a/Mob"), labels(api.getSiteTreesByFlags("a", 10, true, true)));
		assertEquals(Arrays.asList("a/LeftMob"), labels(api.getSiteTreesByFlags("a", 10, false, true)));
	}

	@Test
	public void readsNavListsTabsAndProducts() {
		// The flags map onto the nav key: (true, true) reads a|10|mobile|top and (false, false)
		// reads a|10|desktop|left.
		assertEquals(Arrays.asList("a/Mob"), labels(api.getSiteTreeListByNavFlags("a", 10, true, true)));
		assertEquals(Arrays.asList("a/Left"), labels(api.getSiteTreeListByNavFlags("a", 10, false, false)));
		assertEquals(Arrays.asList("a/Left", "a/Top"), labels(api.getSiteTreeTabs("a")));
		// The union of ids 1, 2 and 2, 3 yields three trees, and product 102, which has no entry,
		// adds nothing.
		assertEquals(Arrays.asList("a/Left", "a/Mob", "a/Top"), labels(api.getSiteTreesByProductPs(set(100L, 101L, 102L))));
		assertEquals(set("a", "b"), api.getUniqueSiteNames());
	}

	@Test
	public void storesAndReadsNav() {
		// Each of these maps round-trips the value stored under key k, unlike the map named other
		// below.
		List<String> mapNames = Arrays.asList("sidenav", "cms-model-sidenav", "cms-topnav", "cms-treenav", "cms-navdims");
		for (String mapName : mapNames) {
			api.storeNav("k", mapName, mapName);
		}
		for (String mapName : mapNames) {
			assertEquals(mapName, api.getNav("k", mapName));
		}
		// For a map name outside the list, storeNav writes nothing and getNav returns null, even
		// when the entry exists.
		api.storeNav("k", "v", "other");
		assertTrue(member.getMap("other").isEmpty());
		member.getMap("other").put("k", "v");
		assertNull(api.getNav("k", "other"));
		api.storeJSNav("j1", "js1");
		api.storeJSNav("j2", "js2");
		assertEquals("js1", member.getMap("cms-jsnav").get("j1"));
		assertEquals("js2", api.getJSNav("j2"));
	}

	@Test
	public void readsPageDetailsAndSequenceOverrides() {
		assertNotNull(api.getPageDetail(2L));
		assertNull(api.getPageDetail(3L));
		assertEquals(set(1L), api.getPageDetail(set(1L, 3L)).keySet());
		assertNotNull(api.getSequenceOverride(5L));
		assertNull(api.getSequenceOverride(6L));
	}

	@Test
	public void publishesAndReadsStatus() {
		// The publish calls enqueue map|id messages in call order. publishAllPageContent sends
		// only 0, and publishSiteTree sends four messages whose nav message carries 0 rather than
		// the id.
		api.publishAllPageContent();
		api.publishSiteTree(7);
		api.publishSequenceOverride(8);
		api.publishPageDetail(9);
		List<Object> messages = new ArrayList<>();
		member.getQueue("publish-queue-page").drainTo(messages);
		assertEquals(Arrays.asList("0", "cms-sitetree|7", "cms-sitetreebypath|7", "cms-sitetreebynav|0", "cms-sitenames|7",
				"cms-sequenceoverride|8", "cms-pagedetail|9"), messages);
		member.getMap("publishstatus-page").put("x", "done");
		member.getMap("publishstatus-page").put("y", "queued");
		Map<String, String> status = new HashMap<>();
		// getPublishStatus yields Map.Entry items, copied here so the count and one value can be
		// checked.
		for (Map.Entry<String, String> entry : api.getPublishStatus()) {
			status.put(entry.getKey(), entry.getValue());
		}
		assertEquals(2, status.size());
		assertEquals("queued", status.get("y"));
	}
}
