/*
 * Receives the file path list when compression finishes or fails.
 */
package com.crm.interfaces;

import java.util.List;

/**
 * Description
 * 文件压缩监听
 */
public interface FiledecodeListener {
    void onCompressFinish(List<String> paths);
    void onCompressFailed(List<String> paths);
}
