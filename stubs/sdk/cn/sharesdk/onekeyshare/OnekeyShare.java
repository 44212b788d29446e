// Stand-in for ShareSDK's OnekeyShare (the share panel). There is no share service and no platform
// panel: show() takes the platform set with setPlatform, or else Sina Weibo (the one platform the
// app has), hands the share content to the ShareContentCustomizeCallback as a real share would, and
// then the share fails (Platform.share reports onError). Fields that only a share service would
// read (title, urls, image, site, venue, notification, book/chapter ids) are accepted and dropped.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {

	private String text;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBookid(String bookid) {
	}

	public void setChapterindex(String chapterindex) {
	}

	public void setTextShortUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setFilePath(String filePath) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setComment(String comment) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		final String name = platform;
		Platform target;
		if (name == null) {
			target = new SinaWeibo(context);
		} else {
			target = new Platform(context) {
				@Override
				public String getName() {
					return name;
				}
			};
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.text = text;
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		target.share(params);
	}
}
