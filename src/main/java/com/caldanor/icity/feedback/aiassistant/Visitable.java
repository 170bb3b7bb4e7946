/*
 * Lets each chat item report its own view type through a given factory.
 */
package com.caldanor.icity.feedback.aiassistant;

public interface Visitable {
    int type(AssistantTypeFactory typeFactory);
}
