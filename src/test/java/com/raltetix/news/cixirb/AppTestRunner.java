package com.raltetix.news.cixirb;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app's tests. android-all still carries a few old org.apache.http
 * classes (SSLSocketFactory among them) that clash with httpclient 4.5 on https; the app's
 * org.apache.http classes are therefore all taken from httpclient, as on a device of the era that
 * shipped the whole client.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// With the trailing dot, every class under org.apache.http, subpackages included, comes
		// from the test classpath instead of Robolectric's android-all.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
