package com.netlib.http.request.impl.uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

import org.apache.http.client.utils.URIBuilder;

/**
 * Stand-in for the network library's URI builder (the library can't be had here): hands the work
 * to httpclient's URIBuilder.
 */
public class UriBuilder {

	private final URIBuilder builder;

	public UriBuilder(String uri) {
		this(URI.create(uri));
	}

	public UriBuilder(URI uri) {
		builder = new URIBuilder(uri);
	}

	public UriBuilder addParameter(String name, String value) {
		builder.addParameter(name, value);
		return this;
	}

	public URI build(Charset charset) throws URISyntaxException {
		return builder.setCharset(charset).build();
	}
}
