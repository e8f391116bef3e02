/*
 * 平台替身：多语言文本，只含本项目调用的成员。
 */
package kd.bos.dataentity.entity;

/**
 * 多语言文本，替身只保存当前语言的值.
 *
 */
public class LocaleString
{
    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    public String getLocaleValue() {
        return localeValue;
    }
}
