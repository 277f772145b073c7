package com.evrotia.core.graphics.util;

import com.evrotia.core.graphics.MImage;

/**
 * Receives decode results, for a single image or for a batch.
 */
public interface AsyImageDecoder$AsyImageDecoderListener {
	void onDecodingFinish(MImage image);
	void onDecodingFinish(MImage[] images);
}
