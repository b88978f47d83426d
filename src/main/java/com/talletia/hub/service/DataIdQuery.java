/*
 * Single-column projection that selects only data_id.
 */
package com.talletia.hub.service;

final class DataIdQuery {
	public static final String[] projection = new String[] {
	"data_id"
	};
}
