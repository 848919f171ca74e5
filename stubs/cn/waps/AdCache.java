// Stand-in for the ad SDK's page cache record (cn.waps.AdCache), a field type of WebPageView.
package cn.waps;

final class AdCache {
}
