/*
 * Checks the transport runtime component built from an application context. Within one component,
 * getEventStore and getTransportRuntime each return the same instance on every call. The builder
 * rejects a null context at once and refuses to build when none was set.
 */
package com.google.android.datatransport.runtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRuntimeComponentTest {
    @Test
    public void theBuiltComponentSharesOneEventStore() {
        TransportRuntimeComponent component = TransportRuntimeComponentImpl.builder().setApplicationContext(RuntimeEnvironment.getApplication()).build();
        assertSame(component.getEventStore(), component.getEventStore());
        assertNotNull(component.getTransportRuntime());
        assertSame(component.getTransportRuntime(), component.getTransportRuntime());
    }

    @Test
    public void theBuilderNeedsAContext() {
        assertThrows(NullPointerException.class, () -> TransportRuntimeComponentImpl.builder().setApplicationContext(null));
        // Building with no context set fails with IllegalStateException, not NullPointerException.
        assertThrows(IllegalStateException.class, () -> TransportRuntimeComponentImpl.builder().build());
    }
}
