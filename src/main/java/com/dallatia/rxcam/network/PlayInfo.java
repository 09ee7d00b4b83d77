package com.dallatia.rxcam.network;

/**
 * Message codes the recorder SDK reports through MobileAPI.update(type, data, ...). The update
 * types 0 (login), 1 (preview), 2 (record play), 4 and 9 (device reports) are plain numbers in the
 * callers; the values below are the data codes of those types and the other update types.
 */
public enum PlayInfo {
	// login (update type 0)
	NetMsgConnectStart(1),
	NetMsgConnectFail(2),
	NetMsgLoginSuccess(3),
	NetMsgLoginFail(4),
	NetMsgLoginPasswordError(5),
	NetMsgLoginNoRight(6),
	NetMsgLoginNoUserName(7),
	NetMsgOverMaxUser(8),
	NetTypeP2P(9),
	NetTypeP2PRelay(10),
	// preview (update type 1)
	NetMsgPreviewWaitLogin(20),
	NetMsgPreviewOpenStream(21),
	NetMsgPreviewOpenStreamSuccess(22),
	NetMsgPreviewOpenStreamFail(23),
	NetMsgPreviewStreamClosed(24),
	NetMsgPreviewDevOffLine(25),
	NetMsgPreviewDevOnLine(26),
	NetMsgPreviewCloseVideo(27),
	NetMsgPreviewMaxPrevNumErr(28),
	// record play (update type 2)
	NetMsgRecordPlayClosed(30),
	NetMsgRecordPlayNoData(31),
	NetMsgRecordPlayWaitLogin(32),
	NetMsgRecordPlayOpenStream(33),
	NetMsgRecordPlayOpenStreamSuccess(34),
	NetMsgRecordPlayOpenStreamFail(35),
	NetMsgRecordPlayMutexPlayback(36),
	// device reports (update types 4 and 9)
	MsgDevStatReport(40),
	MsgRemoteCHStatusReq(41),
	MsgDevChModeReport(42),
	// update types of their own
	NetMsgSearchMonthDone(101),
	NetMsgSearchDayDone(102),
	NetMsgCrashReport(103);

	private final int value;

	PlayInfo(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
