package com.fenvolin.lib.im;

/**
 * 群变化回调
 */
public interface IMGroupChangeListener {

	void onGroupCreated(long operatorId, long groupId, String groupName);

	void onUserKicked(long groupId, long userId, long operatorId);

	void onUserExited(long groupId, long userId);

	void onApplicationReceived(long groupId, long applicantId, long operatorId, String reason, String authInfo);

	void onApplicationAccept(long groupId, long approvalId, long operatorId, String reason);

	void onNickNameChanged(long groupId, long nickNameUid, String nickName);

	void onSilenced(long groupId, long uid, long endTime);

	void onSilenced(long groupId);
}
