/*
 * Configuration sources in priority order: a constant listed earlier overrides any constant listed
 * later.
 */
package de.renmevio.nyssr.impl.kernel.config;

enum EConfigurationSource {
    CALCULATED,
    ENVIRONMENT,
    COMMAND_LINE,
    PREFERENCE_FILE,
    FILE,
    PREFERENCE
}
