// Stand-in for the Smaato SOMA SDK: a received banner.
package com.smaato.soma;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();
}
