/*
 * Tests RealNamePresenter against the local SDK server, with the test acting as the presenter's
 * view. Results arrive asynchronously through realnameSuccess or realnameFail. Each test polls
 * until one of them fills answer.
 */
package com.meltavio.sdk.v3.realname;

import static org.junit.Assert.assertEquals;

import com.meltavio.sdk.v3.SdkServerTest;

import org.junit.Test;

public class RealNamePresenterTest extends SdkServerTest implements RealName.View {
    /**
     * Null until a view callback runs; await spins on it.
     */
    private String answer;

    @Override
    public void setPresenter(RealName.Presenter presenter) {
    }

    @Override
    public void realnameSuccess(int age) {
        answer = "age " + age;
    }

    @Override
    public void realnameFail(String msg) {
        answer = msg;
    }

    @Test
    public void validIdAnswersTheAge() throws Exception {
        new RealNamePresenter(this, new RealNameModel()).realname(idCardOfAge(17), "张三", "token");
        await(() -> answer != null);
        assertEquals("age 17", answer);
    }

    @Test
    public void rejectedIdFails() throws Exception {
        // Characters 7 to 14 hold the birth date, and here the month is 13, so the ID cannot pass.
        // The view is given its own text, not the server's msg.
        new RealNamePresenter(this, new RealNameModel()).realname("11010120991331001X", "张三", "token");
        await(() -> answer != null);
        assertEquals("身份证错误无法验证通过", answer);
    }
}
