package uy.ub.agesic.fd.holder;

import javafx.stage.Stage;

/**
 * Holds the program's main stage, set by AppViewer when it starts.
 */
public class StageHolder {

    private static final StageHolder INSTANCE = new StageHolder();

    private Stage stage;

    private StageHolder() {
    }

    public static StageHolder getInstance() {
        return INSTANCE;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setResizable(boolean resizable) {
        stage.setResizable(resizable);
    }
}
