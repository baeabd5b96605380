package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class describes each item data used in the Home Screen list
 * 
 */
public class HomeItemCls implements Parcelable {
	public String strTitleText;
	/**
	 * Resource ids stay 0 until set, and Android never assigns 0 to a real resource.
	 */
	public int imgvwBkgResID = 0, moreAppsID = 0;
	public String moreAppsLink;
	public int imgvwIconResID = 0;
	public Class<?> itemActivity;
	public boolean more_apps_required = false;

	/**
	 * Empty constructor
	 */
	public HomeItemCls() {

	}

	public HomeItemCls(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public HomeItemCls createFromParcel(Parcel source) {
			return new HomeItemCls(source);
		}

		public HomeItemCls[] newArray(int size) {
			return new HomeItemCls[size];
		}
	};

	/** 
	 * Used to get the activity opened by this item
	 * @return The required activity 
	 */
	public Class<?> getItemActivity() {
		return itemActivity;
	}

	/**
	 * Method used to set the itemActivity
	 * @param itemActivity
	 */
	public void setItemActivity(Class<?> itemActivity) {
		this.itemActivity = itemActivity;
	}

	/**
	 * Used to get the text to be shown in the main list
	 * 
	 * @return title text
	 */
	public String getStrTitleText() {
		return strTitleText;
	}

	/**
	 * Used to set the text to be shown in the main list
	 * 
	 * @param strTitleText
	 */
	public void setStrTitleText(String strTitleText) {
		this.strTitleText = strTitleText;
	}

	/**
	 * This method is used to get the icon Resource Id to be shown for the list
	 * item
	 * 
	 * @return The Icon Resource Id
	 */
	public int getImgvwIconResID() {
		return imgvwIconResID;
	}

	/**
	 * This method is used to set the resource Id of the icon which is to be
	 * shown in the main list
	 * 
	 * @param imgvwIconResID
	 */
	public void setImgvwIconResID(int imgvwIconResID) {
		this.imgvwIconResID = imgvwIconResID;
	}

	/**
	 * This method is used to get the resource Id of the background of each
	 * list-item
	 * 
	 * @return the Background resource Id
	 */
	public int getImgvwBkgResID() {
		return imgvwBkgResID;
	}

	/**
	 * This method is used to set the background resource Id of each list-item
	 * 
	 * @param imgvwBkgResID
	 */
	public void setImgvwBkgResID(int imgvwBkgResID) {
		this.imgvwBkgResID = imgvwBkgResID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strTitleText);
		dest.writeInt(imgvwBkgResID);
		dest.writeInt(imgvwIconResID);
		dest.writeInt(moreAppsID);
		dest.writeString(moreAppsLink);
		// The boolean is boxed to Boolean here, and readFromParcel unboxes it in the same
		// position.
		dest.writeValue(more_apps_required);
		// Class is Serializable, so writeValue stores the activity class by serialization. A null
		// itemActivity is written as a null value and reads back as null.
		dest.writeValue(itemActivity);

	}

	@SuppressWarnings("unchecked")
	private void readFromParcel(Parcel in) {
		// Read order must match writeToParcel: title, background id, icon id, more-apps id and
		// link, then the flag and the activity.
		strTitleText = in.readString();
		imgvwBkgResID = in.readInt();
		imgvwIconResID = in.readInt();
		moreAppsID = in.readInt();
		moreAppsLink = in.readString();
		// The Boolean is cast and unboxed directly. This works because writeToParcel always writes
		// the primitive field, which is never null.
		more_apps_required = (Boolean) in.readValue(Boolean.class
				.getClassLoader());
		itemActivity = (Class<Object>) in
				.readValue(Class.class.getClassLoader());
	}
}
