/*
 * Models a chat contact on top of EMContact, adding an initial letter, avatar and gender. The
 * initial letter is filled lazily: the first read while it is null asks InitialLetterResolver to
 * set it on this object.
 */
package com.milelia.murdermystery.easeui.domain;

import com.hyphenate.chat.EMContact;
import com.milelia.murdermystery.easeui.utils.InitialLetterResolver;

/**
 * Simple Entity Class of a user.
 */
public class EaseUser extends EMContact {
	// 首字母
	protected String initialLetter;
	//头像
	protected String avatar;
	// 性别
	protected int gender;
	public EaseUser(String username){
		this.username = username;
	}

	public String getInitialLetter() {
		if (initialLetter == null) {
			InitialLetterResolver.setUserInitialLetter(this);
		}
		return initialLetter;
	}
	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public int hashCode() {
		// Hashing and equality both use only the username, so two users with the same name count
		// as one in sets and maps. toString prefers the nickname.
		return 17 * getUsername().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(o instanceof EaseUser){
			return getUsername().equals(((EaseUser)o).getUsername());
		}
		return false;
	}
	
	@Override
	public String toString() {
		return nick == null ? username : nick;
	}
}
