import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** 输入主人公名字的界面*/
public class Menu extends Form implements CommandListener {
	
	private TextField nameField;//用户的输入框
	private GameCanvas engine;//主界面的引用
	private Command okCommand;
	private Command exitCommand;
	Display display = null;
	public void open(){
		display.setCurrent(this);
	}
	public Menu(Display display,GameCanvas canvas) {
		super("侠客行");
		this.display=display;
		this.engine=canvas;
		// The name is limited to 3 characters.
		nameField=new TextField("敢问大侠尊姓大名","",3,TextField.ANY);//传入必要的参数来构造输入框
		okCommand = new Command("确定", Command.OK, 2);
		exitCommand = new Command("退出", Command.EXIT, 1);
		this.append(nameField);//添加至窗体
		this.addCommand(okCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
	}
	
	public void commandAction(Command command,Displayable displayable) {
		if (command == okCommand){
			// nameFormOpen is cleared once the game starts, so a repeated OK press cannot reset a running
			// game.
			if(engine.nameFormOpen)
			{
				String playName = nameField.getString();//得到输入的字符串
				// A name of only spaces counts as empty; any other input is kept as typed, spaces
				// included.
				if (playName.trim().length()==0) {//如果没有输入则默认为叶文星
					playName = "叶文星";
				}
				engine.playerName = playName;//设置主人公的名字
				// The dialog is reset before it is initialised again.
				engine.dialog.resetShake();
				engine.dialog.initSpeakerNames();
				engine.nextState=1;
				engine.switchCountdown=3;
				engine.inGameMenu=false;
				engine.initGameData();
				engine.byteA=12;
				engine.difficultyLevel=1;//设置游戏难度
				engine.playerX=648;engine.playerY=702;//主人公的起点坐标
				engine.nameFormOpen=false;
				engine.startGame();
				// Switch to the canvas only after startGame has run.
				display.setCurrent(engine);
			}
		} else if (command == exitCommand) {
			engine.running = false;
			engine.sound.stopAll();
			engine.game.quit();
		}
	}
}
