package com.lanrarix.nrm;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The application under Robolectric (robolectric.properties): Fresco's default native memory needs
 * an Android library that the JVM cannot load, so the host keeps downloaded images in Java memory
 * and makes that the single pipeline, which the app's own Fresco.initialize then keeps. The device
 * reaches the replacement server, and trusts its certificate, before the app starts.
 */
public class HostApplication extends NRMApplication
{
    @Override
    public void onCreate()
    {
        StubServer.start();
        // One pipeline a test, on this test's application
        ImagePipelineFactory.shutDown();
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        ImagePipelineFactory.forceSingleInstance();
        super.onCreate();
    }
}
