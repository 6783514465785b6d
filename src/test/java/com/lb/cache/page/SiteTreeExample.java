/*
 * Fills only cms-sitetree, cms-sitetreebypath and cms-pagedetail, so lookups that rely on other
 * maps find nothing here. Member start and tree building reuse SiteTreeAPITest's helpers, so it
 * runs only with the test classes on the classpath.
 */
package com.lb.cache.page;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.core.HazelcastInstance;
import com.lb.data.page.PageDetail;
import com.lb.data.page.SiteTree;

import java.util.Arrays;
import java.util.Map;

// Starts a page member, fills it as the publishing side would, then reads and publishes through SiteTreeAPI.
public class SiteTreeExample {
	public static void main(String[] args) {
		HazelcastInstance member = SiteTreeAPITest.startMember();
		SiteTree home = SiteTreeAPITest.tree("shop", "Page", 1, true, false, true, false);
		SiteTree help = SiteTreeAPITest.tree("shop", "Page", 1, false, true, false, false);
		member.getMap("cms-sitetree").put(10L, home);
		member.getMap("cms-sitetree").put(11L, help);
		member.getMap("cms-sitetreebypath").put("shop|/home", home);
		member.getMap("cms-pagedetail").put(10L, new PageDetail());

		SiteTreeAPI api = new SiteTreeAPI();
		print("by path shop|/home", api.getSiteTreeByPath("shop", "/home"));
		// In the tests, (false, false) selected leftNav trees; help is the only leftNav tree under
		// parent 1.
		for (SiteTree tree : api.getSiteTreesByFlags("shop", 1, false, false)) {
			print("left nav under 1", tree);
		}
		// Keys are the cms-sitetree ids, here 10 and 11.
		for (Map.Entry<Long, SiteTree> entry : api.getSiteTreeBySiteName("shop").entrySet()) {
			print("site shop, page " + entry.getKey(), entry.getValue());
		}
		System.out.println("page detail 10 found: " + (api.getPageDetail(10L) != null));
		api.publishSiteTree(10);
		// toArray reads the queue without removing its messages.
		System.out.println("publish queue: " + Arrays.toString(member.getQueue("publish-queue-page").toArray()));

		// Clients are shut before the member, as in the test's tearDown.
		HazelcastClient.shutdownAll();
		member.shutdown();
	}

	private static void print(String label, SiteTree tree) {
		System.out.println(label + ": site=" + tree.getSiteName() + " subType=" + tree.getSubType() + " parent=" + tree.getParentAssetId()
				+ " nav=" + tree.isNav() + " leftNav=" + tree.isLeftNav() + " mobileNav=" + tree.isMobileNav() + " leftMobileNav=" + tree.isLeftMobileNav());
	}
}
