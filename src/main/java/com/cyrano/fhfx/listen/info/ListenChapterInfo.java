/*
 * Chapter record used both as a list row and as a stored download row keyed by chapter_id.
 * item_type tells chapter rows apart from separator and title rows. New objects start as not
 * downloaded, and the client sets the item id, name, file path, state and progress.
 */
package com.cyrano.fhfx.listen.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 听书章节的实体类，存于数据库 listen_download
 */
public class ListenChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@NoAutoIncrement
	private int chapter_id;

	private String chapter_name;

	// 音频地址，播放和下载共用
	private String http_file_name;

	private String file_size;

	// 所属专辑，由客户端填写
	private int item_id;

	private String item_name;

	// 下载后的本地文件
	private String file_path;

	// 1已下载 2未下载 3下载中 4等待 5暂停 6连接中
	private int download_state = 2;

	private int progress;

	// 0章节 1分割线 2标题
	private int item_type;

	/**
	 * A default instance is a chapter row (item_type 0) in state 2.
	 */
	public ListenChapterInfo() {
	}

	/**
	 * Used for separator (1) and title (2) rows; the other fields keep their defaults.
	 */
	public ListenChapterInfo(int itemType) {
		this.item_type = itemType;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public String getHttp_file_name() {
		return http_file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public int getDownload_state() {
		return download_state;
	}

	public void setDownload_state(int download_state) {
		this.download_state = download_state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getItem_type() {
		return item_type;
	}

	@Override
	public String toString() {
		// Leaves out the audio URL, file size and local path.
		return "ListenChapterInfo [chapter_id=" + chapter_id + ", chapter_name=" + chapter_name + ", item_id=" + item_id
				+ ", download_state=" + download_state + ", progress=" + progress + ", item_type=" + item_type + "]";
	}
}
