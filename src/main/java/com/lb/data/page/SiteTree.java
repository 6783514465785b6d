/*
 * Serializable bean for one site-tree page: its site name, subtype, parent asset id and four
 * navigation flags. It is held as the value in the cms-sitetree map and in the path, nav and tab
 * maps that point at the same trees.
 */
package com.lb.data.page;

import java.io.Serializable;

// The attributes SiteTreeAPI's predicates query by name on the member.
public class SiteTree implements Serializable {
	private String siteName;
	private String subType;
	private long parentAssetId;
	/**
	 * In the tests each flag pairs with one (first, second) argument pair of getSiteTreesByFlags:
	 * nav with (true, false), leftNav with (false, false), mobileNav with (true, true) and
	 * leftMobileNav with (false, true).
	 */
	private boolean nav;
	private boolean leftNav;
	private boolean mobileNav;
	private boolean leftMobileNav;

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public long getParentAssetId() {
		return parentAssetId;
	}

	public void setParentAssetId(long parentAssetId) {
		this.parentAssetId = parentAssetId;
	}

	public boolean isNav() {
		return nav;
	}

	public void setNav(boolean nav) {
		this.nav = nav;
	}

	public boolean isLeftNav() {
		return leftNav;
	}

	public void setLeftNav(boolean leftNav) {
		this.leftNav = leftNav;
	}

	public boolean isMobileNav() {
		return mobileNav;
	}

	public void setMobileNav(boolean mobileNav) {
		this.mobileNav = mobileNav;
	}

	public boolean isLeftMobileNav() {
		return leftMobileNav;
	}

	public void setLeftMobileNav(boolean leftMobileNav) {
		this.leftMobileNav = leftMobileNav;
	}
}
