/*
 * Holds a widget manifest as parsed from JSON by Gson, each field bound to its JSON key, with a
 * getter and setter per field and no logic of its own. A key absent from the JSON leaves a
 * reference field null and a boolean false.
 */
package com.quavivik.widget.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WidgetManifest {

    /**
     * widget application 的唯一标识
     */
    @SerializedName("package_name")
    private String packageName;
    /**
     * 1.  widget 的 app 名字
     * 2.  app 的版本
     */
    @SerializedName("title")
    private String title;
    /**
     * Stored as text exactly as received; nothing here parses or compares it.
     */
    @SerializedName("version")
    private String version;
    @SerializedName("short_name")
    private String shortName;
    /**
     * widget 的入口文件
     */
    @SerializedName("entry_page")
    private String entryPage;
    /**
     * 存放静态资源的服务器域名
     */
    @SerializedName("remote_resources_host")
    private String remoteResourcesHost;
    /**
     * widget 支持的最低ocs-player版本
     */
    @SerializedName("minimun_ocsplayer_version")
    private String minimunOCSplayerVersion;
    /**
     * 手机屏幕的朝向
     */
    @SerializedName("mobile_orientations")
    private String mobileOrientations;
    /**
     * widget 的启动方式
     */
    @SerializedName("launch_approach")
    private String launchApproach;
    /**
     * widget 支持的系统场景
     */
    @SerializedName("scenes")
    private List<String> scenes;
    /**
     * 是否支持在直播状态下使用
     */
    @SerializedName("live_supported")
    private boolean liveSupported;
    /**
     * 是否支持在ocseditor 中配置
     */
    @SerializedName("ocseditor_configurable")
    private boolean ocseditorConfigurable;
    /**
     * '描述信息'
     */
    private String description;
    /**
     * '作者信息'
     */
    private String author;
    /**
     * 所属机构信息
     */
    @SerializedName("organization_name")
    private String organizationName;
    /**
     * widget 的图标信息
     */
    @SerializedName("icons")
    private List<WidgetIconManifest> icons;
    /**
     * widget 的安全策略
     */
    @SerializedName("security_policy")
    private String securityPolicy;
    /**
     * widget 本地资源的文件结构版本
     */
    @SerializedName("manifest_version")
    private String manifestVersion;
    /**
     * ocsEditor的最低版本
     */
    @SerializedName("minimun_ocseditor_version")
    private String minimunOCSeditorVersion;
    /**
     * 支持的最低客户端版本
     */
    @SerializedName("minimun_cctalk_version")
    private String minimunCCTalkVersion;
    /**
     * widget 的布局类型
     */
    @SerializedName("container_layout")
    private String containerLayout;
    /**
     * 容器最小尺寸
     */
    @SerializedName("container_minimum_size")
    private List<Integer> containerMinimumSize;
    /**
     * 容器初始尺寸
     */
    @SerializedName("container_default_size")
    private List<Integer> containerDefaultSize;
    /**
     * 在移动设备上 container 显示的大小
     */
    @SerializedName("container_default_mobile_size")
    private String containerDefaultMobileSize;
    /**
     * 窗口容器的样式
     */
    @SerializedName("container_styles")
    private List<String> containerStyles;
    /**
     * 默认语言
     */
    @SerializedName("default_locale")
    private String defaultLocale;

    /**
     * Unlike the other keys this one is camelCase, so the JSON must spell it "widgetKey" exactly.
     */
    @SerializedName("widgetKey")
    private String widgetKey;

    /**
     * author has no SerializedName, so Gson binds it to the key "author" taken from the field
     * name; renaming the field changes the key it expects.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Unlike the two size lists, this size is kept as one string, unparsed.
     */
    public String getContainerDefaultMobileSize() {
        return containerDefaultMobileSize;
    }

    /**
     * Returns the list held by this object, not a copy, so changes made by the caller show up
     * here; null when the key was absent.
     */
    public List<Integer> getContainerDefaultSize() {
        return containerDefaultSize;
    }

    public String getContainerLayout() {
        return containerLayout;
    }

    /**
     * Same sharing rule as the default size; this class checks neither the length nor the values.
     */
    public List<Integer> getContainerMinimumSize() {
        return containerMinimumSize;
    }

    public List<String> getContainerStyles() {
        return containerStyles;
    }

    /**
     * Kept as raw text; no Locale object is built from it here.
     */
    public String getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Bound by field name to the key "description", as with author.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returned as given; nothing here resolves it against the resource host.
     */
    public String getEntryPage() {
        return entryPage;
    }

    /**
     * Each entry is a WidgetIconManifest parsed by Gson; the list is null, not empty, when the key
     * is missing.
     */
    public List<WidgetIconManifest> getIcons() {
        return icons;
    }

    public String getLaunchApproach() {
        return launchApproach;
    }

    public String getManifestVersion() {
        return manifestVersion;
    }

    public String getMinimunCCTalkVersion() {
        return minimunCCTalkVersion;
    }

    public String getMinimunOCSeditorVersion() {
        return minimunOCSeditorVersion;
    }

    /**
     * The key is fixed by SerializedName, so the field can be renamed without changing parsing,
     * but the key text must match the input exactly.
     */
    public String getMinimunOCSplayerVersion() {
        return minimunOCSplayerVersion;
    }

    public String getMobileOrientations() {
        return mobileOrientations;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Raw host text; nothing here joins it with the entry page or checks its format.
     */
    public String getRemoteResourcesHost() {
        return remoteResourcesHost;
    }

    /**
     * Returned without copying; null if absent.
     */
    public List<String> getScenes() {
        return scenes;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    /**
     * False both when the JSON says false and when the key is missing; the two cannot be told
     * apart.
     */
    public boolean isLiveSupported() {
        return liveSupported;
    }

    /**
     * Same rule: a missing key reads as false.
     */
    public boolean isOcseditorConfigurable() {
        return ocseditorConfigurable;
    }

    /**
     * Setters store the argument as given, without checks or copying.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContainerDefaultMobileSize(String containerDefaultMobileSize) {
        this.containerDefaultMobileSize = containerDefaultMobileSize;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setContainerDefaultSize(List<Integer> containerDefaultSize) {
        this.containerDefaultSize = containerDefaultSize;
    }

    public void setContainerLayout(String containerLayout) {
        this.containerLayout = containerLayout;
    }

    public void setContainerMinimumSize(List<Integer> containerMinimumSize) {
        this.containerMinimumSize = containerMinimumSize;
    }

    public void setContainerStyles(List<String> containerStyles) {
        this.containerStyles = containerStyles;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    public void setIcons(List<WidgetIconManifest> icons) {
        this.icons = icons;
    }

    public void setLaunchApproach(String launchApproach) {
        this.launchApproach = launchApproach;
    }

    /**
     * Sets the primitive, which unlike the reference fields can never be null.
     */
    public void setLiveSupported(boolean liveSupported) {
        this.liveSupported = liveSupported;
    }

    public void setManifestVersion(String manifestVersion) {
        this.manifestVersion = manifestVersion;
    }

    public void setMinimunCCTalkVersion(String minimunCCTalkVersion) {
        this.minimunCCTalkVersion = minimunCCTalkVersion;
    }

    public void setMinimunOCSeditorVersion(String minimunOCSeditorVersion) {
        this.minimunOCSeditorVersion = minimunOCSeditorVersion;
    }

    public void setMinimunOCSplayerVersion(String minimunOCSplayerVersion) {
        this.minimunOCSplayerVersion = minimunOCSplayerVersion;
    }

    public void setMobileOrientations(String mobileOrientations) {
        this.mobileOrientations = mobileOrientations;
    }

    public void setOcseditorConfigurable(boolean ocseditorConfigurable) {
        this.ocseditorConfigurable = ocseditorConfigurable;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRemoteResourcesHost(String remoteResourcesHost) {
        this.remoteResourcesHost = remoteResourcesHost;
    }

    public void setScenes(List<String> scenes) {
        this.scenes = scenes;
    }

    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * As with every setter here, nothing is written back to any JSON; serializing the object with
     * Gson again would use the same keys.
     */
    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
