/*
 * Holds one ad's software record as plain strings filled through setters. StatReporter reads sid
 * and sindex for its stat query, and pck and download to name and fetch the apk. No field is
 * checked, so a null value stays null and prints as "null" when concatenated into a query.
 */
package android.main.tools;

/**
 * 广告软件信息
 */
public final class Soft {
	private String sid;
	private String sname;
	private String pck;
	private String sindex;
	private String download;
	private String iconUrl;
	private String firstpush;

	public final String getSid() {
		return sid;
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	public final void setSname(String sname) {
		this.sname = sname;
	}

	public final String getPck() {
		return pck;
	}

	public final void setPck(String pck) {
		this.pck = pck;
	}

	public final String getSindex() {
		return sindex;
	}

	public final void setSindex(String sindex) {
		this.sindex = sindex;
	}

	public final String getDownload() {
		return download;
	}

	public final void setDownload(String download) {
		this.download = download;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final void setFirstpush(String firstpush) {
		this.firstpush = firstpush;
	}
}
