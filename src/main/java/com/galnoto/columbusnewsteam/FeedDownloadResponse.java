/*
 * Callback through which DownloadFeed passes its parsed news items on completion.
 */
package com.galnoto.columbusnewsteam;

import java.util.List;

public interface FeedDownloadResponse {
    void loadPager(List<NewsItem> feedItems);
}
