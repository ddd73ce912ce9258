/*
 * Holds one stored anonymous nickname with an Integer id as a serializable bean; the id stays null
 * under the no-argument constructor, and each accessor only reads or writes one of the two fields.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 预存所有匿名昵称
 * 
 *
 *
 */
public class YlaUnNick  implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer id; 			//id
	private String unnickName; 		//匿名昵称

	public YlaUnNick(Integer id, String unnickName) {
		super();
		this.id = id;
		this.unnickName = unnickName;
	}

	public YlaUnNick() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUnnickName() {
		return unnickName;
	}

	public void setUnnickName(String unnickName) {
		this.unnickName = unnickName;
	}

}
