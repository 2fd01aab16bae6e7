/*
 * A topic as the server lists it. Serializable so it can travel in an Intent extra.
 */
package com.cynevex.domain;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	public int tag_id;
	public String name;
	public String choujiang_id;
}
