package demo.AppSySDK;

import demo.Utils.SPUtils;

/**
 * The SDK's name for SPUtils: the same static put/get on the same file.
 */
public class DataStorageUtils extends SPUtils {
}
