package com.jaltatia.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * Asks the handler for the response to the switch's challenge. The prompt is the challenge and the
 * product id, separated by one space; the handler sets the response with setName.
 */
public class ResponseCallback implements Callback {

    private final String prompt;
    private String name;

    /**
     * @param aPrompt "challenge productId" as the switch sent them
     */
    public ResponseCallback(String aPrompt) {
        prompt = aPrompt;
    }

    /**
     * @return "challenge productId"
     */
    public String getPrompt() {
        return prompt;
    }

    /**
     * @param aResponse the response to the challenge
     */
    public void setName(String aResponse) {
        name = aResponse;
    }

    /**
     * @return the response to the challenge, or null when none was set
     */
    public String getName() {
        return name;
    }
}
