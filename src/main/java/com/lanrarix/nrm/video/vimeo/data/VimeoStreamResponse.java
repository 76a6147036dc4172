package com.lanrarix.nrm.video.vimeo.data;

/**
 * The answer of VimeoStreamRemoteService: the stream found, or null when the config could not be
 * read.
 */
public class VimeoStreamResponse {

    private final VimeoStream mVimeoStream;

    public VimeoStreamResponse(VimeoStream vimeoStream) {
        mVimeoStream = vimeoStream;
    }

    public VimeoStream getVimeoStream() {
        return mVimeoStream;
    }
}
