/*
 * Holds eight fixed security question prompts in one public static array, indexed from 0 to 7,
 * shared by any code that reads them.
 */
package com.velnozo.placeit.constants;

public class SecurityQuestions {

    public static final String[] questions = new String[]{
            "Where is your birth place ?",
            "What is your favourite movie ?",
            "Who is your favourite person ?",
            "Whom do you love much ?",
            "What is your favourite book ?",
            "What is your favourite character in movies ?",
            "Who is your favourite star ?",
            "What is your favourite time ?"
    };
}
