/*
 * Declares the voice-chat engine contract: engine setup and teardown, local microphone and speaker
 * control, accompaniment playback, push-to-talk recording with upload, download, playback and
 * speech or text conversion, and voice-room entry with per-receiver audio switches. Most
 * operations return an Int. A few return Boolean or String, and setTMGDelegate, setRegion and poll
 * return nothing. The Action2 registered through setTMGDelegate receives an Int and a map of
 * nullable values, which gives the engine a channel for reports beyond those return values. The
 * interface fixes no call order and gives no meaning to the Int results; both are left to the
 * implementation.
 */
package com.dc.angry.api.service.external

import com.dc.angry.base.arch.action.Action2

interface IGme {
    /**
     * 引擎回调
     */
    fun setTMGDelegate(tmgDelegate: Action2<Int, Map<String, Any?>>)

    /**
     * 初始化 GmeEngine
     */
    fun initialize(openId: String): Int

    /**
     * 反初始化 GmeEngine
     */
    fun uninit(): Int

    /**
     * 获取GME SDK版本号
     */
    fun getSDKVersion(): String

    /**
     * 设置日志级别
     */
    fun setLogLevel(levelWrite: Int, levelPrint: Int): Int

    /**
     * 设置日志文件路径
     */
    fun setLogPath(logPath: String): Int

    /**
     * 设置语音输出音量的百分比大小，范围0 - 100
     */
    fun setSpeakerVolume(volume: Int): Int

    /**
     * 获取语音输出音量的百分比大小
     */
    fun getSpeakerState(): Int

    /**
     * 获取语音输出音量电平，范围0 - 200，用于麦克风波的实时显示
     */
    fun getSpeakerLevel(): Int

    /**
     * 设置语音输入音量的百分比大小，范围0 - 100
     */
    fun setMicVolume(volume: Int): Int

    /**
     * 获取语音输入音量的百分比大小
     */
    fun getMicState(): Int

    /**
     * Has no doc comment of its own, while the input-volume percentage described above is attached
     * to getMicState, and the interface does not say how this value differs from that one.
     */
    fun getMicVolume(): Int

    /**
     * 获取语音输入音量电平，范围0 - 200，用于麦克风波的实时显示
     */
    fun getMicLevel(): Int

    /**
     * 件静音/解除静音
     */
    fun enableMic(enable: Boolean): Int

    /**
     * 件扬声器静音/解除静音
     */
    fun enableSpeaker(enable: Boolean): Int

    /**
     * 开启设备采集(需要AudioDevice 为 AudioDeviceCallback模式）
     */
    fun enableAudioCaptureDevice(enable: Boolean): Int

    /**
     * 回声消除开关
     */
    fun enableAudioRecv(enable: Boolean): Int

    /**
     * 本地语音发送通道开关
     */
    fun enableAudioSend(enable: Boolean): Int

    /**
     * 是否打开本地语音测试，开启后会打开引擎的采集和播放设备
     */
    fun enableLoopBack(enable: Boolean): Int

    /**
     * 设备采集是否已开启
     */
    fun isAudioCaptureDeviceEnabled(): Boolean

    /**
     * 语音接收是否已开启
     */
    fun isAudioRecvEnabled(): Boolean

    /**
     * 本地语音发送是否已开启
     */
    fun isAudioSendEnabled(): Boolean

    //aux audio
    /**
     * 开始伴奏播放模式
     */
    fun startAccompany(
        filePath: String,
        loopBack: Boolean,
        loopCount: Int,
    ): Int

    /**
     * 结束伴奏播放模式
     */
    fun stopAccompany(duckerTime: Int): Int

    /**
     * 暂停伴奏播放模式
     */
    fun pauseAccompany(): Int

    /**
     * 恢复伴奏播放模式
     */
    fun resumeAccompany(): Int

    /**
     * 设置伴奏音量大小
     */
    fun setAccompanyVolume(volume: Int): Int

    /**
     * 申请pttauthbuffer
     */
    fun applyPTTAuthbuffer(): Int

    /**
     * 上传录制好的语音文件到后台服务器
     */
    fun pttUploadRecordedFile(filePath: String): Int

    /**
     * 取消或丢弃已录制好的文件
     */
    fun pttCancelRecording(): Int

    /**
     * 设置PTT文件最大的录音时间
     */
    fun pttSetMaxMessageLength(msTime: Int): Int

    /**
     * 设置PTT参数
     */
    fun setAdvanceParam(key: String, value: String): Int

    /**
     * 取语音文件时长
     */
    fun pttGetVoiceFileDuration(filePath: String): Int

    /**
     * 设置PTT语音输出音量
     */
    fun pttSetSpeakerVolume(volume: Int): Int

    /**
     * 获取PTT语音输出音量
     */
    fun pttGetSpeakerVolume(): Int

    /**
     * 设置PTT语音输入音量
     */
    fun pttSetMicVolume(volume: Int): Int

    /**
     * 获取PTT语音输入音量
     */
    fun pttGetMicVolume(): Int

    /**
     * 获取PTT语音输出电平
     */
    fun pttGetSpeakerLevel(): Int

    /**
     * 获取PTT语音输入电平
     */
    fun pttGetMicLevel(): Int

    /**
     * 从语音文件中获取文件大小
     */
    fun pttGetFileSize(filePath: String): Int

    /**
     * Opens the push-to-talk recording group; filePath is the same kind of path argument that
     * pttUploadRecordedFile, pttGetVoiceFileDuration and pttGetFileSize take.
     */
    fun pttStartRecording(filePath: String): Int

    /**
     * Stop, pause and resume take no arguments, so they name no file and can only act on the
     * recording the implementation currently holds.
     */
    fun pttStopRecording(): Int

    fun pttPauseRecording(): Int

    fun pttResumeRecording(): Int

    /**
     * voiceType is a plain Int, and the interface gives no list of allowed values.
     */
    fun pttPlayRecordedFile(filePath: String, voiceType: Int): Int

    /**
     * Unlike pttPlayRecordedFile it takes no path, so it stops whatever playback is current rather
     * than a named file.
     */
    fun pttStopPlayFile(): Int

    /**
     * The language is a free-form String whose format is not fixed here; the translation and
     * recognition calls below take language strings of the same kind.
     */
    fun pttSetPTTSourceLanguage(sourceLanguage: String): Int

    /**
     * fileId identifies the file by id rather than by path, as pttSpeechToText does, and filePath
     * says where the download is written.
     */
    fun pttDownloadRecordedFile(fileId: String, filePath: String): Int

    /**
     * speakingRate is a Float with no range set by the interface, and voiceName and languageCode
     * are plain strings.
     */
    fun pttTextToSpeech(text:String, voiceName:String, languageCode:String, speakingRate:Float): Int

    /**
     * The return type is Int, so the translated text is not returned by this call.
     */
    fun pttTranslateText(text:String, sourceLanguage:String, translateLanguage:String): Int

    /**
     * Starts from a fileID, not a path, and returns only an Int, so the recognized text is not the
     * return value.
     */
    fun pttSpeechToText(fileID:String, speechLanguage:String, translateLanguage:String): Int

    /**
     * Takes the same two language arguments as pttSpeechToText, but starts from a recording file
     * path instead of a file id.
     */
    fun pttStartRecordingWithStreamingRecognition(filePath:String, speechLanguage:String, translateLanguage:String): Int


    //room
    /**
     * 进入语音房间
     *
     *  @param roomId        房间名
     *  @param roomType      房间类型
     */
    fun enterRoom(roomId: String, roomType: Int): Int

    /**
     * 退出语音房间
     */
    fun exitRoom(): Int

    /**
     * 房间是否已进入
     */
    fun isRoomEntered(): Boolean

    /**
     * 房间类型能力变更
     */
    fun changeRoomType(roomType: Int): Int

    /**
     * 获取当前房间类型
     */
    fun getRoomType(): Int

    /**
     * 设置区域
     */
    fun setRegion(region: String)

    /**
     * 回声消除模块打开/关闭，默认打开。
     */
    fun enableRoomAudioRecv(enable: Boolean, receiverID: String): Int

    /**
     * 本地语音发送通道开关
     */
    fun enableRoomAudioSend(enable: Boolean, receiverID: String): Int

    /**
     *  设置扬声器静音/解除静音
     */
    fun enableRoomSpeaker(enable: Boolean, receiverID: String): Int

    /**
     * 设置麦克风静音/解除静音
     */
    fun enableRoomMic(enable: Boolean, receiverID: String): Int

    /**
     * 禁止用户操作
     */
    fun forbidUserOperation(enable: Boolean, receiverID: String): Int

    /**
     * 开启播放设备
     */
    fun enableRoomAudioPlayDevice(enable: Boolean, receiverID: String): Int

    /**
     * 本地语音采集开关
     */
    fun enableRoomAudioCaptureDevice(enable: Boolean, receiverID: String): Int

    /**
     * 获取扬声器状态
     */
    fun getRoomSpeakerState(receiverID: String): Int

    /**
     * 获取麦克风状态
     */
    fun getRoomMicState(receiverID: String): Int

    /**
     * 加入音频黑名单，设置之后该成员将不会发送音频流过来
     */
    fun addAudioBlackList(openId: String): Int

    /**
     * 从音频黑名单移除，移除之后从该成员发送音频
     */
    fun removeAudioBlackList(openId: String): Int

    /**
     * Takes and returns nothing, so its effects show only through side effects such as delegate
     * callbacks or changed engine state.
     */
    fun poll()

    /**
     *  质量监控 提供包括房间连接质量更新，设备状态监控以及延时状态在内的反馈
     */
    fun getQualityTips(): String

}
