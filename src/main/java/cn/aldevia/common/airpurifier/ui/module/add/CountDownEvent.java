/*
 * Holds the seconds left. The presenter posts one on the EventBus at start and then once per
 * second, from 90 down to 0.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

class CountDownEvent {
    
    private int countDown;
    
    CountDownEvent(int countDown) {
        setCountDown(countDown);
    }
    
    public int getCountDown() {
        return countDown;
    }
    
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
