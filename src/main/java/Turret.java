/*
 * Enemy that turns a gun through 16 directions toward a tracked object and fires in timed cycles.
 * update runs state2 through aiming (106), attacking (107) and post-attack (110), all timed from
 * one stateStart. checkHit applies damage and can end the gun or start the explosion. render draws
 * the base and gun, the base only, or an explosion, depending on state.
 */
import javax.microedition.lcdui.Graphics;

public class Turret extends Enemy
{
	private int aimDirection;
	private int frameCounter;
	private int idleTicks;
	private int state2;
	private long stateStart;
	private int cycleDelay;
	private int lifeThreshold;
	private int shotsFired;
	
	public Turret( GameObject track, int x, int y ) {
		super( track, x, y );

		aimDirection = 0;
		frameCounter = 0;
		shotsFired = 0;		
		state2 = 106;
		stateStart = System.currentTimeMillis();

		bulletType = 4;
		bulletSpeed = 4;
		hitPoints = 10 * 120;
		maxHitPoints = 10 * 120;
		cycleDelay = 3500;
		lifeThreshold = 200;
		
		boxLeft = -8;
		boxRight = 8;
		boxTop = -8;
		boxBottom = 8;
	}
	
	/**
	 * Uses the same both-edges test as GameObject.collides, but against posX and posY. Falling to
	 * 200 or below sets state2 to 101, which update's chain does not handle, so the gun stops
	 * aiming and firing. Example: 1200 minus 1050 damage leaves 150.
	 */
	public boolean checkHit( int damage, int weaponX, int weaponY, int[] weaponHitBox ) {
		if( weaponHitBox == null ) {
			return false;
		}
		
		if( weaponY + weaponHitBox[2] < (posY + boxTop) && weaponY + weaponHitBox[3] < (posY + boxTop) ) {
			return false;
		}

		if( weaponY + weaponHitBox[2] > (posY + boxBottom) && weaponY + weaponHitBox[3] > (posY + boxBottom) ) {
			return false;
		}

		if( weaponX + weaponHitBox[0] < (posX + boxLeft) && weaponX + weaponHitBox[1] < (posX + boxLeft) ) {
			return false;
		}

		if( weaponX + weaponHitBox[0] > (posX + boxRight) && weaponX + weaponHitBox[1] > (posX + boxRight) ) {
			return false;
		}
		
		hitPoints -= damage;
		
		if( hitPoints <= 0 ) {
			state = 101;
			
			if( !Game.controlFlag ) {
				return true;				
			}
		}
		
		if( hitPoints <= lifeThreshold ) {
			state = 103;
			state2 = 101;
		}
		
		return true;
	}
	
	public void render( Graphics g, int cameraX, int cameraY ) {
		boolean flag = Game.controlFlag;

		if( g == null ) {
			return;
		}
		
		if( Game.isOffscreen( posX, posY, 40, 40 ) ) {
			return;
		}
		
		if( state == 100 ) {
			g.drawImage( UwanFighter.turretBaseImage, (Game.sideInset + posX) - cameraX, posY - cameraY, 3 );
			// The gun image is a sheet of 26 by 26 cells, four per row, and the clip shows one
			// cell. Example: aimDirection 6 picks column 2 and row 1, so the sheet is shifted 52
			// left and 26 up.
			g.setClip( (Game.sideInset + posX) - cameraX - 13, posY - cameraY - 13, 26, 26 );
			g.drawImage( UwanFighter.turretGunImage, ((Game.sideInset + posX) - cameraX - 13) - (aimDirection % 4) * 26, (posY - cameraY - 13) - (aimDirection / 4) * 26, 20 );
			
			if( !flag ) {
				g.setClip( Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight );
				return;
			}	
		}
		
		if( state == 103 ) {
			g.drawImage( UwanFighter.turretBaseImage, (Game.sideInset + posX) - cameraX, posY - cameraY, 3 );

			if( !flag ) {
				g.setClip( Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight );
				return;
			}
		}
		
		if( state == 101 && animFrame < 10 ) {
			UwanFighter.drawExplosion( g, posX, posY, cameraX, cameraY, animFrame );
		}
		
		// Restores the full-view clip so that later draws are not cut to one cell.
		g.setClip( Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight );
	}
		
	public void update( int cameraX, int cameraY ) {
		boolean flag = Game.controlFlag;
		
		states: {
			// Aiming
			if( state2 == 106 ) {
				frameCounter++;			
				
				if( frameCounter % 4 != 0 ) {
					break states;
				}
				
				aimAtTarget();
				
				if( !flag ) {
					break states;
				}
			}
			
			// Attacking
			if( state2 == 107 ) {
				if( (System.currentTimeMillis() - stateStart) > 500L ) {
					// At most six shots are fired, and only in the upper three quarters of the
					// view. The switch to 110 happens either way, so a skipped shot is not
					// retried.
					if( state == 100 && posY - cameraY < (Game.viewHeight * 3) / 4 ) {
						if( shotsFired < 6 ) {
							fire( 0 );
							shotsFired++;
						}
					}
						
					state2 = 110;
				}
											
				idleTicks++;
							
				if( !flag ) {
					break states;
				}	
			}
			
			// Post-attack
			if( state2 == 110 ) {
				// stateStart is not reset on entering 110, so this 2200 ms counts from the start
				// of the attack.
				if( (System.currentTimeMillis() - stateStart) > 2200L ) {
					state2 = 106;
				}
			}
		}
		
		if( state == 101 ) {
			animFrame++;
			
			if( animFrame > 9 ) {
				state = 108;
			}
		}
	}
	
	private void aimAtTarget() {
		boolean flag = Game.controlFlag;
		int d = 0;
		int d2 = 0;

		if( target == null ) {
			return;
		}
		
		d = target.offsetX - posX;
		d2 = target.offsetY - posY;
		
		// If the target sits exactly on the turret, no quadrant matches and the gun holds its
		// direction.
		int direction = aimDirection;
		
		// Pick one of 16 directions towards the target from the dx/dy ratio
		aim: {
			// Each quadrant compares a 128-scaled ratio with rising thresholds, and with
			// controlFlag false the first threshold it falls under wins. Example: d -10 and d2 20
			// give 10 * 128 / 20 = 64, which is under 86, so direction 1.
			if( d <= 0 && d2 > 0 ) {
				d = Math.abs( d );
				d2 = Math.abs( d2 );
				
				d = (d * 128) / d2;
				
				if( d < 26 ) {
					direction = 0;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d < 86 ) {
					direction = 1;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d < 192 ) {
					direction = 2;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d < 644 ) {
					direction = 3;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				direction = 4;
				
				if( !flag ) {
					break aim;
				}	
			}
			
			if( d < 0 && d2 <= 0 ) {
				d = Math.abs( d );
				d2 = Math.abs( d2 );

				d2 = (d2 * 128) / d;
				
				if( d2 < 26 ) {
					direction = 4;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d2 < 86 ) {
					direction = 5;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d2 < 192 ) {
					direction = 6;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d2 < 644 ) {
					direction = 7;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				direction = 8;
				
				if( !flag ) {
					break aim;
				}	
			}
			
			if( d >= 0 && d2 < 0 ) {
				d = Math.abs( d );
				d2 = Math.abs( d2 );
				
				d = (d * 128) / d2;
				
				if( d < 26 ) {
					direction = 8;
					
					if( !flag ) {
						break aim;
					}	
				}		
				
				if( d < 86 ) {
					direction = 9;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d < 192 ) {
					direction = 10;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d < 644 ) {
					direction = 11;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				direction = 12;
				
				if( !flag ) {
					break aim;
				}	
			}
			
			if( d > 0 && d2 >= 0 ) {
				d = Math.abs( d );
				d2 = Math.abs( d2 );
				
				d2 = (d2 * 128) / d;
				
				if( d2 < 26 ) {
					direction = 12;
					
					if( !flag ) {
						break aim;
					}	
				}			
				
				if( d2 < 86 ) {
					direction = 13;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d2 < 192 ) {
					direction = 14;
					
					if( !flag ) {
						break aim;
					}	
				}
				
				if( d2 < 644 ) {
					direction = 15;
					
					if( flag ) {
						direction = 0;
					}
				}
				else {
					direction = 0;
				}
			}
		}
		
		// Rotate one step towards the wanted direction
		turn: {
			// Steps once along the shorter way round the 16-step circle. Example: from 1 toward 14
			// the gap is 13, so it goes 0, then 15, then 14.
			if( direction - aimDirection > 0 ) {
				if( direction - aimDirection > 8 ) {
					aimDirection = ((--aimDirection) + 16) % 16;
					
					if( !flag ) {
						break turn;
					}	
				}
				
				aimDirection = (++aimDirection) % 16;
				
				if( !flag ) {
					break turn;
				}	
			}
			
			if( direction - aimDirection < 0 ) {
				if( direction - aimDirection < -8 ) {
					aimDirection = (++aimDirection) % 16;
					
					if( flag ) {
						aimDirection = ((--aimDirection) + 16) % 16;
					}
				}
				else {
					aimDirection = ((--aimDirection) + 16) % 16;
				}						
			}
		}
		
		// An attack starts only once the gun points at the wanted direction and more than
		// cycleDelay has passed. Entering 107 restarts the timer.
		if( System.currentTimeMillis() - stateStart > cycleDelay ) {
			if( direction == aimDirection ) {
				state2 = 107;
				idleTicks = 0;
				stateStart = System.currentTimeMillis();
								
				if( !flag ) {
					return;
				}	
			}
			
			state2 = 106;
		}
	}
}
