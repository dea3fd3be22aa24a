/*
 * Sets up Fresco with a caller-chosen disk cache directory and size and a custom network fetcher.
 * It then builds one NormalDraweeViewControllerFactory from the resulting pipeline. initialize
 * must run before newDraweeControllerBuilder, because the builder uses the context and factory
 * stored in static fields.
 */
package module.fresco;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.File;

import module.fresco.controllers.NormalDraweeViewControllerBuilder;
import module.fresco.controllers.NormalDraweeViewControllerFactory;

/**
 * Starts Fresco with the app's disk cache and network fetcher, and hands out the builders the
 * module's drawee views use.
 */
public class FrescoModule {

    private static Context sContext;
    private static NormalDraweeViewControllerFactory sControllerFactory;

    public static void initialize(Context context, File cacheDir, NetworkFetcher fetcher, long maxDiskCacheBytes) {
        // Only the application context is kept, because it lives in a static field for the life of
        // the process.
        sContext = context.getApplicationContext();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(sContext)
                .setBaseDirectoryPath(cacheDir)
                .setMaxCacheSize(maxDiskCacheBytes)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(sContext)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setNetworkFetcher(fetcher)
                .build();
        // Must run before getImagePipelineFactory below, which reads the pipeline this call sets
        // up.
        Fresco.initialize(sContext, config);

        ImagePipelineFactory pipelineFactory = Fresco.getImagePipelineFactory();
        // 没有动图模块时为 null，动图按静态图显示
        AnimatedFactory animatedFactory = pipelineFactory.getAnimatedFactory();
        // Built once and shared by every builder this class hands out.
        sControllerFactory = new NormalDraweeViewControllerFactory(
                sContext.getResources(),
                DeferredReleaser.getInstance(),
                animatedFactory == null ? null : animatedFactory.getAnimatedDrawableFactory(sContext),
                UiThreadImmediateExecutorService.getInstance(),
                pipelineFactory.getBitmapMemoryCache());
    }

    public static NormalDraweeViewControllerBuilder newDraweeControllerBuilder() {
        // Each call returns a new builder. Before initialize, sContext and sControllerFactory are
        // still null.
        return new NormalDraweeViewControllerBuilder(sContext, sControllerFactory, Fresco.getImagePipeline(), null);
    }
}
