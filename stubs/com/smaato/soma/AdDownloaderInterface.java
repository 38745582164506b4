// Stand-in for the Smaato SOMA SDK: what downloaded a banner.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
