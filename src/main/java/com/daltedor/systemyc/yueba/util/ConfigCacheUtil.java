package com.daltedor.systemyc.yueba.util;

/**
 * 配置缓存工具类
 *
 */
public class ConfigCacheUtil {
}
