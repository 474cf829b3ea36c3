/*
 * Builds Robolectric's class-loader set-up for each test method from the default one.
 */
package com.garsanix.dynamicButtonsfullPro2;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, but org.apache.http comes from httpclient rather than android-all's older copies.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// With org.apache.http not acquired, ApacheHTTPHelper links against the httpclient jar's
		// classes, such as CloseableHttpClient, which the framework's copies lack.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.build();
	}
}
