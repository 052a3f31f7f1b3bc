/*
 * Decides read and download rights from PersonUtil's static config and login state. The current
 * self-resource, magazine and audio checks grant access by position against a configured free
 * count, and otherwise require a logged-in user with the matching status. The history checks
 * require the newspaper permission only. In each shown read/download pair, download follows the
 * read rule.
 */
package com.cyrano.fhfx.utils;

import com.cyrano.fhfx.person.info.AppConfigInfo;
import com.cyrano.fhfx.person.info.AppSelfResoureConfigInfo;

/**
 * 阅读与下载权限：序号在免费数以内的任何人可读，其余须登录并激活；-1 表示整期（下载）
 */
public class NewPermissionUtils {

	public enum ActicationMethod {
		NEITHER, CD_KEY, IDENTIFICATION, BOTH
	}

	/**
	 * activation_type：1 激活码，2 信息认证，3 两者皆可，其他 无
	 */
	public static ActicationMethod checkValidActivationMethod() {
		AppSelfResoureConfigInfo config = PersonUtil.appSelfResourceConfigInfo;
		if (config == null)
			return ActicationMethod.NEITHER;
		switch (config.getActivation_type()) {
		case 1:
			return ActicationMethod.CD_KEY;
		case 2:
			return ActicationMethod.IDENTIFICATION;
		case 3:
			return ActicationMethod.BOTH;
		default:
			return ActicationMethod.NEITHER;
		}
	}

	public static boolean hasCurrentSelfResourceReadPermission(int index) {
		AppSelfResoureConfigInfo config = PersonUtil.appSelfResourceConfigInfo;
		// && binds tighter than ||, so this is (config present and (whole current issue free or
		// index free)) or newspaper permission; example: with a free count of 3, index 2 is free
		// and index 3 needs permission.
		return config != null && (config.getIs_free_self_current_item() == 1
				|| isFree(index, config.getFree_self_resource_num()))
				|| PersonUtil.hasNewspaperPermission();
	}

	public static boolean hasCurrentSelfResourceDonwloadPermission(int index) {
		return hasCurrentSelfResourceReadPermission(index);
	}

	// 往期没有免费部分
	public static boolean hasHistorySelfResourceReadPermission(int index) {
		return PersonUtil.hasNewspaperPermission();
	}

	public static boolean hasHistorySelfResourceDonwloadPermission(int index) {
		return PersonUtil.hasNewspaperPermission();
	}

	public static boolean hasMagazineResourceReadPermission(int index) {
		AppConfigInfo config = PersonUtil.appConfigInfo;
		// Magazine access checks journal_status "1" rather than the newspaper permission;
		// countInfo is read only after isLogin has confirmed it is non-null.
		return config != null && isFree(index, config.getFree_magazine_article_num())
				|| PersonUtil.isLogin() && "1".equals(PersonUtil.countInfo.getJournal_status());
	}

	public static boolean hasListenResourceReadPermission(int index) {
		AppConfigInfo config = PersonUtil.appConfigInfo;
		return config != null && isFree(index, config.getFree_audio_subitem_num())
				|| PersonUtil.hasNewspaperPermission();
	}

	public static boolean hasListenResourceDonwloadPermission(int index) {
		return hasListenResourceReadPermission(index);
	}

	private static boolean isFree(int index, int freeNum) {
		// A negative index is never free, so -1 always falls through to the login check; a freeNum
		// of 0 makes nothing free.
		return index >= 0 && index < freeNum;
	}
}
