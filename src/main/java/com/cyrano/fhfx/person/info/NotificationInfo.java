package com.cyrano.fhfx.person.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 推送消息，缓存在数据库 notification_cache 中
 */
public class NotificationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// The pushed id is kept as the row id, because it is also the system notification id.
	@Id
	@NoAutoIncrement
	private int id;
	private String message_name;
	private String message_content;
	private String message_url;
	private String message_time; // yyyy-MM-dd HH:mm:ss
	/**
	 * Defaults to false, so a message shows as unread until setRead(true) is stored.
	 */
	private boolean read;

	public int getId() {
		return id;
	}

	public String getMessage_name() {
		return message_name;
	}

	public String getMessage_content() {
		return message_content;
	}

	public String getMessage_url() {
		return message_url;
	}

	public String getMessage_time() {
		return message_time;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Changing the flag here does not persist it; the row has to be saved again.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}
}
