/*
 * Holds one listing's fifteen fields, all as strings, including the coordinates and the featured
 * flag. Entries order by name, and an entry travels through a Parcel as a single string array. The
 * Parcel constructor and writeToParcel must use the same fifteen positions in the same order. The
 * public constructor takes its arguments in a different order.
 */
package com.vallalix.vresmastoravrestexniko;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryClass implements Comparable<EntryClass>, Parcelable {
private String mName;
private String mAddress;
private String mPhone;
private String mMobile;
private String mWebsite;
private String mEmail;
private String mSpecialty;
private String mFax;
private String mLat;
private String mLon;
/**
 * EntriesAdapter treats only the value "1" as featured.
 */
private String mFeatured;
private String mThumb;
private String mTag;
private String mFacebook;
private String mFewwords;

	/**
	 * The argument order differs from both the field order and the parcel layout, so callers must
	 * pass tag first and fewwords before facebook.
	 */
	public EntryClass(String tag, String name, String address, String phone, String mobile, String website, String email, String specialty, String fax, String lat, String lon, String featured, String thumb, String fewwords, String facebook) {
		this.mName = name;
		this.mAddress = address;
		this.mPhone = phone;
		this.mMobile = mobile;
		this.mWebsite = website;
		this.mEmail = email;
		this.mSpecialty = specialty;
		this.mFax = fax;
		this.mLat = lat;
		this.mLon = lon;
		this.mFeatured = featured;
		this.mThumb = thumb;
		this.mTag = tag;
		this.mFewwords = fewwords;
		this.mFacebook = facebook;
	}
	
	public String getTag() {
		return mTag;
	}
	
	public void setTag(String tag) {
		this.mTag = tag;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		this.mAddress = address;
	}
	
	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	
	public String getMobile() {
		return mMobile;
	}
	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}
	
	public String getWebsite() {
		return mWebsite;
	}
	public void setWebsite(String website) {
		this.mWebsite = website;
	}
	
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		this.mEmail = email;
	}
	
	public String getSpecialty() {
		return mSpecialty;
	}
	public void setSpecialty(String specialty) {
		this.mSpecialty = specialty;
	}
	
	public String getFax() {
		return mFax;
	}
	public void setFax(String fax) {
		this.mFax = fax;
	}
	
	public String getLat() {
		return mLat;
	}
	public void setLat(String lat) {
		this.mLat = lat;
	}
	
	public String getLon() {
		return mLon;
	}
	public void setLon(String lon) {
		this.mLon = lon;
	}

	public String getFeatured() {
		return mFeatured;
	}
	public void setFeatured(String featured) {
		this.mFeatured = featured;
	}
	
	public String getThumb() {
		return mThumb;
	}
	public void setThumb(String thumb) {
		this.mThumb = thumb;
	}
	
	public String getFewwords() {
		return mFewwords;
	}
	public void setFewwords(String fewwords) {
		this.mFewwords = fewwords;
	}
	
	public String getFacebook() {
		return mFacebook;
	}
	public void setFacebook(String facebook) {
		this.mFacebook = facebook;
	}
	
	@Override
	public int compareTo(EntryClass entry) {
		// Uses String.compareTo, which compares code points case-sensitively, so "Zeta" sorts
		// before "alpha".
		return this.mName.compareTo(entry.mName);
	}

	/**
	 * Lets Android rebuild EntryClass objects, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<EntryClass> CREATOR = new Parcelable.Creator<EntryClass>() {
		public EntryClass createFromParcel(Parcel in) {
			return new EntryClass(in);
		}

		public EntryClass[] newArray(int size) {
			return new EntryClass[size];
		}
	};

	public EntryClass(Parcel in) {
		// readStringArray needs an array of exactly the written length, fifteen, or it throws.
		String[] data = new String[15];

		in.readStringArray(data);
		this.mName = data[0];
		this.mAddress = data[1];
		this.mPhone = data[2];
		this.mMobile = data[3];
		this.mWebsite = data[4];
		this.mEmail = data[5];
		this.mSpecialty = data[6];
		this.mFax = data[7];
		this.mLat = data[8];
		this.mLon = data[9];
		this.mFeatured = data[10];
		this.mThumb = data[11];
		// Positions 12 to 14 hold tag, facebook and fewwords, the same order that writeToParcel
		// uses.
		this.mTag = data[12];
		this.mFacebook = data[13];
		this.mFewwords = data[14];
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Reordering this array without the same change in the Parcel constructor would put values
		// in the wrong fields when an entry is restored.
		dest.writeStringArray(new String[] {this.mName, this.mAddress, this.mPhone, this.mMobile, this.mWebsite, this.mEmail, this.mSpecialty, this.mFax, this.mLat, this.mLon, this.mFeatured, this.mThumb, this.mTag, this.mFacebook, this.mFewwords});
	}
}
