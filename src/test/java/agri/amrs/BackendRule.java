/*
 * JUnit calls before() ahead of each test that declares the rule; there is no after(), so the
 * backend stays up between tests.
 */
package agri.amrs;

import org.junit.rules.ExternalResource;

import agri.amrs.backend.Backend;

/**
 * Starts the backend replacement (stubs/backend) once per JVM before a test:
 * {@code @Rule public BackendRule backend = new BackendRule();}. Tests read its data through
 * {@code agri.amrs.backend.Store.table(name)}.
 */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() {
        Backend.startOnce();
    }
}
