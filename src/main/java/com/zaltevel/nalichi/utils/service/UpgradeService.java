package com.zaltevel.nalichi.utils.service;

import com.zaltevel.nalichi.download.DownloadService;

/**
 * 应用升级下载服务：即DownloadService（Methods.startAPKdownLoadService启动，
 * 进度写入Methods.downloadCount）
 */
public class UpgradeService extends DownloadService {
}
