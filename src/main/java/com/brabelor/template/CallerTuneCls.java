/*
 * Holds an id, a name, and an SMS number and code for one caller tune option, and can be flattened
 * into a Parcel, which lets AudioCls carry a list of them. The fields are written and read as an
 * int followed by three strings, in matching order.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerTuneCls implements Parcelable {
	int iId;

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrNP_Name() {
		return strNP_Name;
	}

	public void setStrNP_Name(String strNP_Name) {
		this.strNP_Name = strNP_Name;
	}

	public String getStrSmsNo() {
		return strSmsNo;
	}

	public void setStrSmsNo(String strSmsNo) {
		this.strSmsNo = strSmsNo;
	}

	public String getStrSmsCode() {
		return strSmsCode;
	}

	public void setStrSmsCode(String strSmsCode) {
		this.strSmsCode = strSmsCode;
	}

	String strNP_Name;
	String strSmsNo;
	String strSmsCode;

	public CallerTuneCls() {

	}

	public CallerTuneCls(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * This field rebuilds each item when AudioCls reads its list back from the parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CallerTuneCls createFromParcel(Parcel source) {
			return new CallerTuneCls(source);
		}

		public CallerTuneCls[] newArray(int size) {
			return new CallerTuneCls[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must mirror writeToParcel, because a Parcel carries no field names and a shifted
	 * read would put one string into another field.
	 */
	private void readFromParcel(Parcel in) {
		iId = in.readInt();
		strNP_Name = in.readString();
		strSmsNo = in.readString();
		strSmsCode = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(iId);
		dest.writeString(strNP_Name);
		dest.writeString(strSmsNo);
		dest.writeString(strSmsCode);
	}
}
