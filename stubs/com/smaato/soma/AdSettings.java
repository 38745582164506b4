// Stand-in for the Smaato SOMA SDK: publisher, ad space, type and size of a banner view's requests.
package com.smaato.soma;

public class AdSettings {
	int publisherId, adspaceId;
	AdType adType;
	AdDimension adDimension;

	public void setPublisherId(int publisherId) { this.publisherId = publisherId; }

	public void setAdspaceId(int adspaceId) { this.adspaceId = adspaceId; }

	public void setAdType(AdType adType) { this.adType = adType; }

	public void setAdDimension(AdDimension adDimension) { this.adDimension = adDimension; }
}
