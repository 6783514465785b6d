/*
 * Reads and writes page data held in Hazelcast distributed maps and queues of the "page" client
 * instance. Site trees are fetched by page id, by a "siteName|path" key, by a composite nav key,
 * or by predicate queries over fields such as siteName, subType and the nav flags. The product
 * lookup goes through an index map of product id to page ids first and then batch-fetches from
 * "cms-sitetree". The publish methods write no data themselves; they only add "mapName|assetId"
 * strings to one queue. Nav and JS nav values are stored and returned as opaque objects or
 * strings.
 */
package com.lb.cache.page;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.hazelcast.query.EntryObject;
import com.hazelcast.query.Predicate;
import com.hazelcast.query.PredicateBuilder;
import com.lb.data.page.PageDetail;
import com.lb.data.page.SequenceOverride;
import com.lb.data.page.SiteTree;
import com.lb.service.Client;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class SiteTreeAPI {
	private final String BOTTOMNAV = "BottomNav";
	private final String MOBILESUBNAV = "MobileSubNav";
	/**
	 * Obtained once per instance and shared by every method; all map and queue names below resolve
	 * against this one client.
	 */
	private HazelcastInstance client = Client.get("page");

	public SequenceOverride getSequenceOverride(long assetId){
		IMap<Long, SequenceOverride> iMap = client.getMap("cms-sequenceoverride");
		return iMap.get(assetId);
	}

	/**
	 * A null id returns null without touching the map, and a missing entry also yields null, so
	 * callers can't tell the two apart.
	 */
	public SiteTree getSiteTree(Long pageId) {
		if (pageId != null) {
			IMap<Long, SiteTree> siteTreeIMap = client.getMap("cms-sitetree");
				return siteTreeIMap.get(pageId);
		}

		return null;
	} 

	public SiteTree getSiteTreeByPath(String siteName, String path) {
		if (siteName != null && path != null) {
			IMap<String, SiteTree> siteTreeIMap = client.getMap("cms-sitetreebypath");
				// create key siteName|relativePath
				return siteTreeIMap.get(siteName + "|" + path);
		}

		return null;
	}

	/**
	 * Runs a distributed query over every "cms-sitetree" value; copying into a HashSet collapses
	 * values that are equal as SiteTree objects.
	 */
	public Set<SiteTree> getSiteTreesBySubType(String subType) {
		EntryObject e = new PredicateBuilder().getEntryObject();
		IMap<Long, SiteTree> siteTreeIMap = client.getMap("cms-sitetree");
			Predicate predicate = e.get("subType").equal(subType);
			Collection retVal = siteTreeIMap.values(predicate);
			return retVal != null ? new HashSet<>(retVal) : null;
	}

	// key format: siteName|parentAssetId|mobile-or-desktop|top-or-left
	public List<SiteTree> getSiteTreeListByNavFlags(String siteName, long parentAssetId, boolean isTopNav, boolean isMobile) {
		// For example, siteName "main", parentAssetId 42, isTopNav false and isMobile true give
		// the key "main|42|mobile|left".
		String key = siteName + "|" + parentAssetId;
		if (isMobile){
			key += "|mobile";
		}else{
			key += "|desktop";
		}
		if (isTopNav) {
			key += "|top";
		}else{
			key += "|left";
		}

			IMap<String, List<SiteTree>> siteTreeIMap = client.getMap("cms-sitetreebynav");
			return siteTreeIMap.get(key);
	}

	/**
	 * Builds one conjunction: parentAssetId equals assetId, one nav flag is true, siteName
	 * matches, and subType is neither MobileSubNav nor BottomNav. mobile with isNav selects
	 * mobileNav, mobile alone selects leftMobileNav, isNav alone selects nav, and neither selects
	 * leftNav.
	 */
	public Set<SiteTree> getSiteTreesByFlags(String siteName, long assetId, boolean isNav, boolean mobile){
		EntryObject e = new PredicateBuilder().getEntryObject();
			IMap<Long, SiteTree> siteTreeIMap = client.getMap("cms-sitetree");
			Predicate predicate = e.get("subType").notEqual(MOBILESUBNAV).and(e.get("subType").notEqual(BOTTOMNAV));
			predicate = e.get("siteName").equal(siteName).and(predicate);

			if (mobile){
				if (isNav) {
					predicate = e.get("mobileNav").equal(true).and(predicate);
				} else {
					predicate = e.get("leftMobileNav").equal(true).and(predicate);
				}
			} else {
				if (isNav) {
					predicate = e.get("nav").equal(true).and(predicate);
				} else {
					predicate = e.get("leftNav").equal(true).and(predicate);
				}
			}

			predicate = e.get("parentAssetId").equal(assetId).and(predicate);
			Collection retVal = siteTreeIMap.values(predicate);
			return retVal != null ? new HashSet<>(retVal) : null; 
	}

	/**
	 * One key is built per site name with the same path; getAll returns only keys that exist, so
	 * sites without that path are simply absent, and an empty siteNames gives an empty set.
	 */
	public Set<SiteTree> getSiteTreesByPath(Set<String> siteNames, String path) {
		if (siteNames != null && path != null) {
			Set<String> keys = new HashSet<>();
			for (String siteName : siteNames) {
				keys.add(siteName + "|" + path);
			}
				IMap<String, SiteTree> siteTreeIMap = client.getMap("cms-sitetreebypath");
				return new HashSet<>(siteTreeIMap.getAll(keys).values());
		}

		return null;
	}

	/**
	 * Same batch lookup as getSiteTreesByPath, but with one site and many paths.
	 */
	public Set<SiteTree> getSiteTreesByMultiplePaths(String siteName, Set<String> paths) {
		if (siteName != null && paths != null) {
			Set<String> keys = new HashSet<>();
			for (String path : paths) {
				keys.add(siteName + "|" + path);
			}
				IMap<String, SiteTree> siteTreeIMap = client.getMap("cms-sitetreebypath");
				return new HashSet<>(siteTreeIMap.getAll(keys).values());
				
		}

		return null;
	}

	/**
	 * Two-step lookup: product ids with no index entry add nothing, and a page id listed under
	 * several products is fetched once because the ids are gathered in a Set.
	 */
	public Set<SiteTree> getSiteTreesByProductPs(Set<Long> productPIds) {
			IMap<Long, List<Long>> productPIMap = client.getMap("cms-sitetree-byproductp");
			Set<Long> pageIds = new HashSet<>();
			for (List<Long> idList : productPIMap.getAll(productPIds).values()) {
				pageIds.addAll(idList);
			}
			IMap<Long, SiteTree> siteTreeIMap = client.getMap("cms-sitetree");
			return new HashSet<>(siteTreeIMap.getAll(pageIds).values());
	}


	/**
	 * The condition is set through the builder's EntryObject and the builder itself is passed as
	 * the predicate; entries are collected by page id, which is unique as a map key.
	 */
	public Map<Long, SiteTree> getSiteTreeBySiteName(String siteName) {
			IMap<Long, SiteTree> siteTreeIMap = client.getMap("cms-sitetree");
			PredicateBuilder predicateBuilder = new PredicateBuilder();
			predicateBuilder.getEntryObject().get("siteName").equal(siteName);
			
			return siteTreeIMap.entrySet(predicateBuilder).parallelStream()
					.collect(Collectors.toConcurrentMap(e -> e.getKey(), e -> e.getValue()));
	}

	
	public List<SiteTree> getSiteTreeTabs(String siteName) {
		if (siteName != null) {
				IMap<String, List<SiteTree>> siteTreeIMap = client.getMap("cms-tabs");
				return siteTreeIMap.get(siteName);
		}
		return null;
	}

	public Set<String> getUniqueSiteNames() {
			IMap<String, String> iMap = client.getMap("cms-sitenames");
			return iMap.keySet();
	}

	/**
	 * Writes only when mapName is one of the five listed names; any other name is ignored without
	 * error, and a null mapName throws NullPointerException.
	 */
	public void storeNav(String key, Object val, String mapName){
		if (mapName.equals("sidenav") || mapName.equals("cms-model-sidenav") || mapName.equals("cms-topnav") || mapName.equals("cms-treenav") || mapName.equals("cms-navdims")){
				client.getMap(mapName).set(key, val);
		}
	}

	/**
	 * Uses the same five-name check as storeNav; any other name returns null, just like a missing
	 * key.
	 */
	public Object getNav(String key, String mapName) {
		if (mapName.equals("sidenav") || mapName.equals("cms-model-sidenav") || mapName.equals("cms-topnav") || mapName.equals("cms-treenav") || mapName.equals("cms-navdims")){
				return client.getMap(mapName).get(key);
		}
		return null;
	}

	public PageDetail getPageDetail(long pageDetailId) {
			return (PageDetail)client.getMap("cms-pagedetail").get(pageDetailId);
	}	

	public Map<Long, PageDetail> getPageDetail(Set<Long> pageDetailIds) {
			IMap<Long, PageDetail> pageDetailIMap = client.getMap("cms-pagedetail");
				return pageDetailIMap.getAll(pageDetailIds);
	}

	public void publishAllPageContent(){
		client.getQueue("publish-queue-page").add("0");
	}

	/**
	 * Adds four messages in order; the "cms-sitetreebynav" message carries 0 instead of the asset
	 * id.
	 */
	public void publishSiteTree(long assetId){
		client.getQueue("publish-queue-page").add("cms-sitetree|" + assetId);
		client.getQueue("publish-queue-page").add("cms-sitetreebypath|" + assetId);
		client.getQueue("publish-queue-page").add("cms-sitetreebynav|0");
		client.getQueue("publish-queue-page").add("cms-sitenames|"+assetId);
	}

	public void publishSequenceOverride(long assetId){
		client.getQueue("publish-queue-page").add("cms-sequenceoverride|"+assetId);
	}
	
	public void publishPageDetail(long assetId){
		client.getQueue("publish-queue-page").add("cms-pagedetail|" + assetId);
	}


	public Set<Map.Entry<String, String>> getPublishStatus(){
			IMap<String, String> iMap = client.getMap("publishstatus-page");
			return iMap.entrySet();
	}

	/**
	 * Unlike storeNav, there is no check on the map name, and any key is accepted.
	 */
	public void storeJSNav(String key, String jsNav){
		client.getMap("cms-jsnav").set(key, jsNav);
	}

	public String getJSNav(String key){
		return (String)client.getMap("cms-jsnav").get(key);
	}
}
