package com.netlib.http.request;

import org.apache.http.Header;

/**
 * Stand-in for the network library's header entry (the library can't be had here): a header,
 * and whether it replaces earlier headers of its name or is added beside them.
 */
public class HeaderEntry {

	public final Header header;
	public final boolean replace;

	public HeaderEntry(Header header, boolean replace) {
		this.header = header;
		this.replace = replace;
	}
}
