package com.cyrano.fhfx.listen.service;

import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;

import java.util.List;

/**
 * 存放音频播放必要的参数和常量
 * 
 * 注册广播 - 接收广播 - handler-seekbar
 * 
 * sendbroadcast - 
 * activity(startservice,销毁bindservice)
 * -- fragment(register接收广播)
 * -- notification(register)
 * 
 */
public class GlobalListenAction {
	// 获取上一次退出时存储的音频信息的广播
	public static final String PLAYING_AUDIO = "playing_audio";
	// 当前播放出现变化的广播
	public static final String GET_PROGRESS = "get_progress";
	// 上一首
	public static final String LAST_AUDIO = "last_audio";
	// 下一首
	public static final String NEXT_AUDIO = "next_audio";
	// 缓存播放进度
	public static final String BUFFERINGUPDATE_SEEKBAR = "BUFFERINGUPDATE_SEEKBAR";
	// 更新seekbar的广播
	public static final String UPDATE_SEEKBAR = "UPDATE_SEEKBAR";
	// 点击开始暂停的广播
	public static final String START_PLAY = "start_play";
	// 传递实际播放进度给播放界面
	public static final String PROGRESS_NOTIFY = "progress_notify";
	// 音频内容的广播
	public static final String AUDIOITEMINFO = "AUDIOITEMINFO";
	// 播放服务开
	public static final String PLAYING_ON = "PLAYING_ON";
	// 播放服务关
	public static final String PLAYING_OFF = "PLAYING_OFF";
	// service是否启动
	public static boolean isStart;
	// 当前期号情况
	public static ListenItemInfo listenItemInfo;
	// 章节列表
	public static List<ListenChapterInfo> listenChapterInfos = null;
	// 当前播放位置
	public static int position;
	// 当前在播的专辑
	public static int itemId;
	// 是否在播放
	public static boolean isPlaying;
	// 专辑是否可购买
	public static boolean valid;
	// 当前数据是否可下载
	public static boolean isDownload;
	// 分页
	public static PageInfo mPageInfo;
}
